/*
 * Shows one checkbox per message string and lets the user tick at most two. Each toggle updates a
 * running count and adds or removes every ErrorInfoDef id whose parsed message equals the box
 * text. getSelectedIds hands that list to the caller.
 */
package com.allalix.fudaoagora.corev1.fudao.adapter

import android.widget.CheckBox
import android.widget.Toast
import com.aifudaolib.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.hfs.fudao.datasource.channel.api.entities.ErrorInfoDef

class CheckBoxAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_error_recyc) {

    /**
     * checkbox 选中后的id（可以直接通过ErrorInfoDef.parseMsg(id)获取）
     */
    private var selectedIds = mutableListOf<Int>()
    /**
     * Counts ticked boxes apart from selectedIds, because one text can match zero or several ids.
     */
    private var selectedCount = 0


    override fun convert(helper: BaseViewHolder, item: String) {
        helper.getView<CheckBox>(R.id.cb).let {
            it.text = item
            it.setOnCheckedChangeListener { buttonView, isChecked ->

                if (isChecked) {
                    // Example: with two boxes ticked, a third tick raises the count to 3, and the
                    // forced uncheck brings it back to 2.
                    if (selectedCount >= 2) {
                        Toast.makeText(it.context, "最多选2个", Toast.LENGTH_LONG).show()
                        // setChecked(false) calls this listener again and decrements the count
                        selectedCount++
                        buttonView.setChecked(false);
                        return@setOnCheckedChangeListener
                    }
                    selectedCount++
                    ErrorInfoDef.values().forEach { errorInfoDef ->
                        if (ErrorInfoDef.parseMsg(errorInfoDef) == it.text) {
                            selectedIds.add(errorInfoDef)
                        }
                    }
                } else {
                    selectedCount--
                    ErrorInfoDef.values().forEach { errorInfoDef ->
                        if (ErrorInfoDef.parseMsg(errorInfoDef) == it.text) {
                            // remove takes out only the first matching occurrence of the id.
                            selectedIds.remove(errorInfoDef)
                        }
                    }
                }
            }
        }

    }

    /**
     * Returns the list itself rather than a copy, so the caller sees later toggles.
     */
    fun getSelectedIds(): List<Int> = selectedIds

}
