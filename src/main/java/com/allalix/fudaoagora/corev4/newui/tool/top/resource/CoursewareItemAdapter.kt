/*
 * Binds each ResourcePkg to an item_used_courseware row by showing its title, coloring the row at
 * layout position 0 differently from the others, and passing the tapped package to onItemClick.
 */
package com.allalix.fudaoagora.corev4.newui.tool.top.resource

import androidx.core.content.ContextCompat
import android.content.Context
import android.widget.TextView
import com.aifudaolib.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg

class CoursewareItemAdapter(val context: Context, val onItemClick: (item: ResourcePkg) -> Unit) :
        BaseQuickAdapter<ResourcePkg, BaseViewHolder>(R.layout.item_used_courseware) {
    override fun convert(helper: BaseViewHolder, item: ResourcePkg) {
        helper.getView<TextView>(R.id.titleContent).apply {
            text = item.title
            // The first item is highlighted
            if (helper.layoutPosition == 0) {
                setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.b24
                    )
                )
            } else {
                // Both branches set a color, so a recycled view that once showed row 0 does not
                // keep its highlight color.
                setTextColor(ContextCompat.getColor(context, R.color.c01))
            }
        }
        // The lambda captures this bind's item, so the callback receives the package the row
        // currently shows.
        helper.itemView.setOnClick {
            onItemClick.invoke(item)
        }
    }
}
