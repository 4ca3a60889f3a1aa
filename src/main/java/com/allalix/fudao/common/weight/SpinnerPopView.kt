/*
 * A CheckBox that works as a dropdown: setData builds a ListPopupWindow anchored to this view from
 * a data list and its display strings, and each click then opens or closes that popup. Picking a
 * row writes its string into the button text, passes the matching data item to onItemClick and
 * closes the popup. Every dismissal unchecks the box. Calling setData again replaces both the
 * popup and the click handler.
 */
package com.allalix.fudao.common.weight

import android.content.Context
import androidx.appcompat.widget.ListPopupWindow
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.PopupWindow
import com.allalix.fudao.api.R
import kotlin.jvm.JvmOverloads

/**
 * @param onClickListener 负责点击按钮的回调 如果要加弹出pop之前的操作请填在这里
 */
class SpinnerPopView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                               defStyleAttr: Int = 0) : CheckBox(context, attrs, defStyleAttr) {

    var onClickListener: (() -> Unit)? = null

    private lateinit var pop: ListPopupWindow

    fun <Data> setData(list: List<Data>, itemTextProvider: (List<Data>) -> List<String>, onItemClick: ((Data) -> Unit)) {

        // The provider must return one string per item in the same order, because one position
        // indexes both texts and list.
        val texts = itemTextProvider(list)

        val adapter = ArrayAdapter<String>(context, R.layout.item_ask_spinner, texts)
        pop = ListPopupWindow(context).apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            anchorView = this@SpinnerPopView
            // Modal, so a tap outside closes the popup, and that dismissal also runs the
            // unchecking listener below.
            isModal = true
            setAdapter(adapter)
            setOnItemClickListener { _, _, position, _ ->
                text = texts[position]
                onItemClick.invoke(list[position])
                dismiss()
            }
            setOnDismissListener {
                isChecked = false
            }
        }

        setOnClickListener {
            // 如果要有点击前操作，可以赋值给这个回调
            onClickListener?.invoke()
            if (pop.isShowing) {
                pop.dismiss()
            } else {
                pop.show()
            }
        }
    }

}
