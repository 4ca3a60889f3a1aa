/*
 * Backs a list of courseware packages: each row shows a package title, and the row at
 * `selectedPosition` gets a highlighted background. Tapping a row's preview icon hands that row's
 * `ResourcePkg` to the `onPreview` callback.
 */
package com.allalix.fudaoagora.corev3.fudao.courseware.cwview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg

class CoursewareListAdapter(private val coursewareList: List<ResourcePkg>, private val onPreview: (ResourcePkg) -> Unit) : BaseAdapter() {

    /**
     * This is only read inside `getView`, so after changing it the list must redraw, for example
     * through `notifyDataSetChanged`, to move the highlight.
     */
    var selectedPosition: Int = 0
    override fun getCount(): Int {
        return coursewareList.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var view = convertView
        // A recycled row is reused and only inflated when none is offered.
        view = view ?: LayoutInflater.from(parent.context).inflate(R.layout.item_courseware, parent, false)
        view!!.findViewById<TextView>(R.id.coursewareNameTv).text = coursewareList[position].title
        // Both branches set the background, so a recycled row never keeps an old highlight.
        if (selectedPosition == position) {
            view.setBackgroundResource(R.color.r15)
        } else {
            view.setBackgroundResource(R.drawable.selector_white2gray)
        }
        // The listener is set again on every bind, so a recycled row previews its current
        // position, not a stale one.
        view.findViewById<View>(R.id.previewIv).setOnClickListener {
            onPreview.invoke(coursewareList[position])
        }
        return view
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }
}
