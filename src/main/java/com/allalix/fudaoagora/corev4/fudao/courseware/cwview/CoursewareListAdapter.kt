/*
 * Binds a list of courseware packages to rows that show each title and highlight the row at
 * selectedPosition. Preview clicks go to onPreview with that row's package.
 */
package com.allalix.fudaoagora.corev4.fudao.courseware.cwview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg

class CoursewareListAdapter(private val coursewareList: List<ResourcePkg>, private val onPreview: (ResourcePkg) -> Unit) : BaseAdapter() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        // Recycled rows are reused, so the background and preview listener are reset on every
        // bind.
        val view = convertView
                ?: LayoutInflater.from(parent.context).inflate(R.layout.item_courseware, parent, false)
        val name = view.findViewById<TextView>(R.id.coursewareNameTv)
        name.text = coursewareList[position].title

        if (selectedPosition == position) {
            view.setBackgroundResource(R.color.r15)
        } else {
            view.setBackgroundResource(R.drawable.selector_white2gray)
        }

        val preview = view.findViewById<View>(R.id.previewIv)
        preview.setOnClickListener {
            onPreview(coursewareList[position])
        }

        return view
    }

    /**
     * Every row reports no item and id 0, so callers must map clicks back through the position.
     */
    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0L
    }

    override fun getCount(): Int {
        return coursewareList.size
    }

    /**
     * Defaults to 0, so the first row starts highlighted; changing it needs a redraw to show.
     */
    var selectedPosition: Int = 0

}
