/*
 * Shows each string as a checkbox label and lets at most two boxes be checked at once. The check
 * listener keeps selectedCodes in step with the boxes by matching each label against the messages
 * of the ErrorInfoDef values.
 */
package com.allalix.fudaoagora.core.fudao.adapter

import android.widget.CheckBox
import android.widget.Toast
import com.aifudaolib.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.hfs.fudao.datasource.channel.api.entities.ErrorInfoDef

class CheckBoxAdapter(): BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_error_recyc){

    /**
     * Counts the boxes that are checked now, which the two-box limit reads.
     */
    private var index : Int = 0

    val selectedCodes: MutableList<Int> = arrayListOf()


    override fun convert(helper: BaseViewHolder?, item: String?) {
        bindItem(helper!!, item!!)
    }

    protected fun bindItem(helper: BaseViewHolder, item: String) {

        val cb = helper.getView<CheckBox>(R.id.cb)

        cb.text = item

        cb.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Example: with two boxes checked, index is 2, so a third check shows the toast.
                // index rises to 3, and the uncheck brings it back to 2.
                if (index < 2) {
                    index++
                    ErrorInfoDef.values().forEach {t->
                        if (ErrorInfoDef.parseMsg(t.toInt()) == cb.text){
                            // Every value whose message equals the label adds its code, so the
                            // list may gain more than one code per box.
                            selectedCodes.add(t.toInt())
                        }
                    }
                } else {
                    Toast.makeText(cb.context, "最多选2个", Toast.LENGTH_LONG).show()
                    // Unchecking below runs this listener again, which decrements index
                    index++
                    cb.isChecked = false
                }

            } else {
                // The rejected third box never added codes, so on its uncheck these removals find
                // nothing to remove.
                index--
                ErrorInfoDef.values().forEach {t->
                    if (ErrorInfoDef.parseMsg(t.toInt()) == cb.text){
                        selectedCodes.remove(t.toInt())
                    }
                }
            }

        }

    }

}
