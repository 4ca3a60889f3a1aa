/*
 * Lists error message strings as checkboxes and lets the user tick at most two. For each ticked
 * label, it records every ErrorInfoDef code whose parseMsg text matches that label. On rebind,
 * each box's checked state comes from those recorded codes. getSelectedList returns the list the
 * adapter keeps changing.
 */
package com.allalix.fudaoagora.core.fudao.adapter

import android.widget.CheckBox
import android.widget.Toast

import com.aifudaolib.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.hfs.fudao.datasource.channel.api.entities.ErrorInfoDef

class NewCheckBoxAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_error_recyc_new) {

    /**
     * selectedCodes holds matching codes, and selectedCount counts ticks; only the count is
     * checked against the limit.
     */
    private var selectedCodes = mutableListOf<Int>()
    private var selectedCount = 0

    override fun convert(holder: BaseViewHolder, item: String) {
        bindCheckBox(holder, item)
    }

    protected fun bindCheckBox(helper: BaseViewHolder, item: String) {
        var cb = helper.getView<CheckBox>(R.id.cb)
        // The listener is removed before restoring isChecked so that rebinding a recycled row does
        // not count as a tick.
        cb.setOnCheckedChangeListener(null)
        cb.text = item
        cb.isChecked = selectedCodes.any { ErrorInfoDef.parseMsg(it) == item }
        cb.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // With two already ticked, a third tick is undone and a toast is shown.
                if (selectedCount >= 2) {
                    Toast.makeText(cb.context, "最多选2个", Toast.LENGTH_LONG).show()
                    buttonView.isChecked = false
                    return@setOnCheckedChangeListener
                }
                selectedCount++
                ErrorInfoDef.values().forEach {
                    if (ErrorInfoDef.parseMsg(it) == cb.text) {
                        selectedCodes.add(it)
                    }
                }
            } else {
                selectedCount--
                ErrorInfoDef.values().forEach {
                    if (ErrorInfoDef.parseMsg(it) == cb.text) {
                        selectedCodes.remove(it)
                    }
                }
            }
        }
    }

    fun getSelectedList(): List<Int> = selectedCodes

}
