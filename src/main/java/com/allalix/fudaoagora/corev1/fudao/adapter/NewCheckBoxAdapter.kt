/*
 * Shows error message strings as checkboxes, allows at most two to be checked, and keeps the
 * matching ErrorInfoDef codes for the caller through selectedCodes(). Each bind detaches the old
 * listener and restores the checked state from the stored codes. It then attaches a listener that
 * updates the count and the code list.
 */
package com.allalix.fudaoagora.corev1.fudao.adapter

import android.widget.CheckBox
import android.widget.Toast
import com.aifudaolib.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.hfs.fudao.datasource.channel.api.entities.ErrorInfoDef

class NewCheckBoxAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_error_recyc_new) {

    override fun convert(helper: BaseViewHolder, item: String) {
        val cb = helper.getView<CheckBox>(R.id.cb)
        // Without detaching first, setting isChecked on a recycled row would fire the previous
        // item's listener and change the count.
        cb.setOnCheckedChangeListener(null)
        cb.text = item
        cb.isChecked = selectedCodes.any { ErrorInfoDef.parseMsg(it) == item }
        cb.setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                // Example: with two boxes already checked, selectedCount is 2 and a third check is
                // turned back off after the toast.
                if (selectedCount >= 2) {
                    Toast.makeText(cb.context, "最多选2个", Toast.LENGTH_LONG).show()
                    compoundButton.isChecked = false
                    return@setOnCheckedChangeListener
                }
                selectedCount++
                for (c in ErrorInfoDef.values()) {
                    if (ErrorInfoDef.parseMsg(c) == cb.text) {
                        selectedCodes.add(c)
                    }
                }
            } else {
                selectedCount--
                for (c in ErrorInfoDef.values()) {
                    if (ErrorInfoDef.parseMsg(c) == cb.text) {
                        selectedCodes.remove(c)
                    }
                }
            }
        }
    }

    private var selectedCount: Int = 0

    private var selectedCodes: MutableList<Int> =
        mutableListOf()


    /**
     * Returns the adapter's own list rather than a copy, so it reflects later checks and unchecks.
     */
    fun selectedCodes(): MutableList<Int> {
        return selectedCodes
    }


}
