/*
 * Shows each ResourcePkg title as a list row, tints the row at selectedIndex, and passes a row's
 * package to onPreview when its preview icon is tapped.
 */
package com.allalix.fudaoagora.core.fudao.courseware.cwview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg

class CoursewareListAdapter(
		private val coursewareList: List<ResourcePkg>,
		private val onPreview: (ResourcePkg) -> Unit
): BaseAdapter() {

    /**
     * Read by getView on each bind, so changing it repaints a row only when that row is bound
     * again.
     */
    var selectedIndex = 0

	override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
		var view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.item_courseware, parent, false)
		val tv = view.findViewById<TextView>(R.id.coursewareNameTv)
		tv.text = coursewareList[position].title
        view.apply {
            // Both branches set a background so a recycled row never keeps a stale highlight.
            if (selectedIndex == position) {
                setBackgroundResource(R.color.r15)
            } else {
                setBackgroundResource(R.drawable.selector_white2gray)
            }
        }

		// Set on every bind so a reused row calls onPreview with its current position's package.
		view.findViewById<View>(R.id.previewIv).setOnClickListener {
			onPreview(coursewareList[position])
		}

		return view
	}

	override fun getItem(position: Int): Any? {
		return null
	}

	override fun getItemId(position: Int): Long {
		return 0
	}

	override fun getCount(): Int {
		return coursewareList.size
	}
}
