/*
 * Shows each string as a CheckBox label and allows at most two checked boxes, with a toast on a
 * third attempt. Each checked label is matched against the messages of the ErrorInfoDef codes, and
 * every matching code is added to selectedIds. Unchecking removes those codes again.
 */
package com.allalix.fudaoagora.corev4.fudao.adapter

import android.widget.CheckBox
import com.aifudaolib.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.util.ToastUtil
import com.allalix.hfs.fudao.datasource.channel.api.entities.ErrorInfoDef

class CheckBoxAdapter: BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_error_recyc) {

    /**
     * Shared by all rows, so the limit of two applies to the whole list, not to a single row.
     */
    private var checkedCount = 0
    val selectedIds = mutableListOf<Int>()

    override fun convert(helper: BaseViewHolder, item: String) {
        val view: CheckBox = helper.getView(R.id.cb)
        view.text = item
        view.setOnCheckedChangeListener { button, b ->
            if (b) {
                if (checkedCount >= 2) {
                    ToastUtil.showShortToast(view.context, "最多选2个")
                    button.isChecked = false
                    return@setOnCheckedChangeListener
                } else {
                    checkedCount++
                    ErrorInfoDef.values().forEach {
                        // Labels are matched by message text, so every code whose message equals
                        // the label is added, not just the first one.
                        if (ErrorInfoDef.parseMsg(it) == view.text) {
                            selectedIds.add(it)
                        }
                    }
                }
            } else {
                checkedCount--
                ErrorInfoDef.values().forEach {
                    if (ErrorInfoDef.parseMsg(it) == view.text) {
                        // Removes one occurrence of each matching code from the list of ids.
                        selectedIds.remove(it)
                    }
                }
            }
        }
    }
}
