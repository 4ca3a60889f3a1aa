/*
 * Binds a fixed list of resource packages to rows that each show a title. It highlights the row at
 * selectedPosition and passes a row's package to onPreview when that row's preview icon is tapped.
 */
package com.allalix.fudaoagora.corev1.fudao.courseware.cwview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg
import org.jetbrains.anko.find

class CoursewareListAdapter(private val coursewareList: List<ResourcePkg>, private val onPreview: (ResourcePkg) -> Unit) : BaseAdapter() {
    /**
     * Changing this does not redraw any rows by itself; getView reads it only when rows are next
     * bound.
     */
    var selectedPosition = 0

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        // Recycled rows are reused, so the background and the click listener are reset on every
        // bind to drop state from an earlier position.
        val view = (convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.item_courseware, parent, false))

        view.find<TextView>(R.id.coursewareNameTv).text = coursewareList[position].title

        if (selectedPosition == position) {
            view.setBackgroundResource(R.color.r15)
        } else {
            view.setBackgroundResource(R.drawable.selector_white2gray)
        }

        view.find<View>(R.id.previewIv).setOnClickListener { onPreview(coursewareList[position]) }

        return view
    }

    /**
     * Returns null, so callers cannot get packages through getItem and must use coursewareList.
     */
    override fun getItem(position: Int) = null

    override fun getItemId(position: Int) = 0L

    override fun getCount() = coursewareList.size

}
