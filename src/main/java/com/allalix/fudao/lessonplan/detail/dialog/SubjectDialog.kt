/*
 * Shows a bottom sheet where the user picks at most one subject from a list and reports the chosen
 * index to onConfirm. The local selectPosition is shared by the row binder, the row click handler
 * and the confirm button; -1 means nothing is chosen. A tap on a row's image toggles it, updates
 * selectPosition and the confirm button, then rebinds every row so that only the chosen row shows
 * as selected. Cancel, back or an outside tap closes the sheet without calling onConfirm.
 */
package com.allalix.fudao.lessonplan.detail.dialog

import android.app.Activity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.lesson.R
import com.allalix.fudaoutil.extensions.getScreenHeight
import com.allalix.utils.extensions.setOnClick
import com.allalix.fudaoview.weight.BottomDialog
import com.allalix.fudaoview.weight.MaxHeightRecyclerView
import org.jetbrains.anko.dip

object SubjectDialog {
    fun show(activity: Activity, subjects: List<String>, onConfirm: (Int) -> Unit) {
        val context = activity.applicationContext
        // Captured by the adapter and the confirm handler, so it persists across rebinds while the
        // dialog is open.
        var selectPosition = -1
        BottomDialog(activity)
                .contentView(R.layout.layout_bottom_dialog_c, { view, dialog ->
                    view.findViewById<TextView>(R.id.title).text = "选择科目"
                    val confirmTv = view.findViewById<TextView>(R.id.confirmTv)
                    // Confirm starts disabled because nothing is selected yet, and the row click
                    // handler re-enables it only while selectPosition is not -1.
                    confirmTv.isEnabled = false
                    val recyclerView = view.findViewById<MaxHeightRecyclerView>(R.id.recyclerView)
                    recyclerView.setBackgroundResource(R.color.c03)
                    val screenHeight = getScreenHeight(context)
                    // With a 1920 px screen at density 3, dip(120) = 360, so the list is capped at
                    // 960 - 360 = 600 px.
                    recyclerView.setMaxHeight(screenHeight / 2 - recyclerView.context.dip(120))
                    recyclerView.layoutManager = LinearLayoutManager(context)
                    val decoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
                    // If the drawable cannot be loaded, the decoration keeps its default divider.
                    ContextCompat.getDrawable(context, R.drawable.recyclerview_divider_half)?.let {
                        decoration.setDrawable(it)
                    }
                    recyclerView.addItemDecoration(decoration)
                    recyclerView.adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_choose_subject, subjects) {
                        override fun convert(helper: BaseViewHolder, item: String) {
                            helper.setText(R.id.name, item)
                            val selectImage = helper.getView<ImageView>(R.id.selectImage)
                            // The selected state comes from selectPosition rather than from the
                            // view, so recycled holders always show the correct state.
                            selectImage.isSelected = selectPosition == helper.adapterPosition
                            selectImage.setOnClickListener {
                                selectImage.isSelected = !selectImage.isSelected
                                // For example, with row 0 selected, tapping row 2 sets
                                // selectPosition to 2; tapping row 2 again clears it back to -1
                                // and disables confirm.
                                selectPosition = if (selectImage.isSelected) helper.adapterPosition else -1
                                confirmTv.isEnabled = selectPosition != -1
                                // Rebinding all rows clears the image of any previously selected
                                // row, keeping the selection single.
                                notifyDataSetChanged()
                            }

                        }
                    }

                    view.findViewById<TextView>(R.id.cancelTv).setOnClick {
                        dialog.dismissDialog()
                    }

                    // This looks up the same view as confirmTv.
                    view.findViewById<TextView>(R.id.confirmTv).setOnClick {
                        // The handler receives the index into subjects, not the subject string
                        // itself.
                        onConfirm.invoke(selectPosition)
                        dialog.dismissDialog()
                    }
                })
                .cancelable(true)
                .canceledOnTouchOutside(true)
                .show()
    }
}
