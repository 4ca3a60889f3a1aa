/*
 * Binds each error-message string to a CheckBox and keeps selectedCodes in step with the checked
 * boxes by mapping the message text back to ErrorInfoDef codes. checkedCount caps how many boxes
 * can be checked at once.
 */
package com.allalix.fudaoagora.corev3.fudao.adapter

import android.widget.CheckBox
import com.aifudaolib.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.util.ToastUtil
import com.allalix.hfs.fudao.datasource.channel.api.entities.ErrorInfoDef

class CheckBoxAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_error_recyc) {
    /**
     * This holds ErrorInfoDef codes rather than item strings or positions.
     */
    val selectedCodes = mutableListOf<Int>()
    private var checkedCount = 0

    override fun convert(helper: BaseViewHolder, item: String) {
        val view = helper.getView<CheckBox>(R.id.cb)
        view.text = item
        view.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // A third check is refused: a toast is shown and the box is unchecked again.
                if (checkedCount >= 2) {
                    ToastUtil.showLongToast(view.context, "最多选2个")
                    buttonView.isChecked = false
                    return@setOnCheckedChangeListener
                }
                checkedCount++
                ErrorInfoDef.values().forEach {

                    // Every code whose parsed message equals the box text is added, so two codes
                    // sharing a message both enter the list.
                    if (ErrorInfoDef.parseMsg(it) == view.text) {
                        selectedCodes.add(it)
                    }
                }

            } else {
                checkedCount--
                ErrorInfoDef.values().forEach {
                    if (ErrorInfoDef.parseMsg(it) == view.text) {
                        // This removes one occurrence of each code whose message matches.
                        selectedCodes.remove(it)
                    }

                }
            }
        }
    }

}
