/*
 * Shows each error message as a checkbox and keeps codeList in step with the checked boxes,
 * allowing at most two checked at once across the whole list through the shared currentCount.
 */
package com.allalix.fudaoagora.corev4.fudao.adapter

import android.widget.CheckBox
import com.aifudaolib.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.hfs.fudao.datasource.channel.api.entities.ErrorInfoDef
import org.jetbrains.anko.longToast

class NewCheckBoxAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_error_recyc_new){
    private var currentCount = 0
    val codeList = mutableListOf<Int>()
    override fun convert(helper: BaseViewHolder, item: String) {
        val cb = helper.getView<CheckBox>(R.id.cb)
        cb.text = item
        cb.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // A third check raises the count to 3, then the uncheck brings it back to 2,
                // leaving count and codeList as they were.
                if (currentCount >= 2) {
                    cb.context.longToast("最多选2个")
                    // unchecking below calls this listener again, which decrements the count
                    currentCount++
                    buttonView.isChecked = false
                    return@setOnCheckedChangeListener
                }
                currentCount++
                for (i in ErrorInfoDef.values()) {
                    val parse = ErrorInfoDef.parseMsg(i)
                    if (parse == cb.text){
                        codeList.add(i)
                    }
                }
            } else {
                // Removal is by value, so a code that was never added is simply skipped.
                currentCount--
                for (i in ErrorInfoDef.values()) {
                    val parse = ErrorInfoDef.parseMsg(i)
                    if (parse == cb.text){
                        codeList.remove(i)
                    }
                }
            }
        }
    }
}
