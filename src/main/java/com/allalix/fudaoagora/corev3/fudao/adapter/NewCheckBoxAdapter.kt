/*
 * Lists error-message strings as checkboxes and allows at most two of them to be checked. Each
 * check or uncheck maps the checkbox text back to ErrorInfoDef ids through parseMsg, and adds
 * those ids to, or removes them from, checkErrorId for callers to read.
 */
package com.allalix.fudaoagora.corev3.fudao.adapter

import android.widget.CheckBox
import com.aifudaolib.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.util.ToastUtil
import com.allalix.hfs.fudao.datasource.channel.api.entities.ErrorInfoDef

class NewCheckBoxAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_error_recyc_new) {
    /**
     * If several ErrorInfoDef ids share the same message, one checked box adds all of them.
     */
    val checkErrorId: MutableList<Int> = ArrayList()//选中的错误id
    private var checkedCount = 0//已经选中的个数
    override fun convert(helper: BaseViewHolder, item: String) {
        val checkBox = helper.getView<CheckBox>(R.id.cb)

        checkBox.text = item
        // When a third box is checked, the limit branch shows a toast and unchecks that box.
        checkBox.setOnCheckedChangeListener { cb, isChecked ->
            if (isChecked) {
                //判断最大可选数量
                if (checkedCount < 2) {
                    checkedCount++
                    for (id in ErrorInfoDef.values()) {
                        if (ErrorInfoDef.parseMsg(id) == checkBox.text) {
                            checkErrorId.add(id)
                        }
                    }
                } else {
                    ToastUtil.showLongToast(checkBox.context, "最多选2个")
                    cb.isChecked = false
                }

            } else {
                checkedCount--
                for (id in ErrorInfoDef.values()) {
                    if (ErrorInfoDef.parseMsg(id) == checkBox.text) {
                        checkErrorId.remove(id)
                    }
                }
            }
        }

    }
}
