/*
 * Shows a bottom sheet that lists class services, one row per item with its name and intro, inside
 * a list capped near half the screen height. show builds a BottomDialog on the activity, fills the
 * inflated layout in the contentView callback, then sets the cancel flags before displaying it.
 * The sheet closes from the close icon, the back key or a tap outside it.
 */
package com.allalix.fudao.lessonplan.detail.dialog

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.lesson.R
import com.allalix.fudaoutil.extensions.screenHeight
import com.allalix.utils.extensions.setOnClick
import com.allalix.fudaoview.weight.BottomDialog
import com.allalix.fudaoview.weight.MaxHeightRecyclerView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassService
import org.jetbrains.anko.dip

object ServiceDialog {
    fun show(activity: Activity, classService: List<ClassService>, title: String = "服务") {
        // The application context drives the screen-height lookup and the layout manager, while
        // the dialog itself is tied to the activity.
        val context = activity.applicationContext
        BottomDialog(activity)
                .contentView(R.layout.layout_bottom_dialog_d, { view, dialog ->
                    view.findViewById<TextView>(R.id.title).text = title
                    val recyclerView = view.findViewById<MaxHeightRecyclerView>(R.id.recyclerView)
                    val screenHeight = context.screenHeight()
                    // For example, a 1920 px tall screen at density 3 gives 960 minus dip(50) =
                    // 150, so the list stops growing at 810 px and scrolls after that.
                    recyclerView.setMaxHeight(screenHeight / 2 - recyclerView.context.dip(50))
                    recyclerView.layoutManager = LinearLayoutManager(context)
                    recyclerView.adapter = object : BaseQuickAdapter<ClassService, BaseViewHolder>(R.layout.item_service, classService) {
                        override fun convert(helper: BaseViewHolder, item: ClassService) {
                            helper.setText(R.id.name, item.name)
                                    .setText(R.id.content, item.intro)
                            // Hides the divider under the last row so the list has no trailing
                            // line.
                            if (helper.adapterPosition == classService.size - 1) {
                                helper.getView<View>(R.id.line).visibility = View.GONE
                            } else {
                                helper.getView<View>(R.id.line).visibility = View.VISIBLE
                            }
                        }
                    }

                    view.findViewById<ImageView>(R.id.close).setOnClick {
                        dialog.dismissDialog()
                    }
                })
                .cancelable(true)
                .canceledOnTouchOutside(true)
                .show()
    }
}
