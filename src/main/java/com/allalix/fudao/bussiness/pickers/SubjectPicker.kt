/*
 * Builds a single-column options picker of subject labels and reports the chosen label and its
 * code to the constructor's listener. The init block fills the item list before the picker is
 * built, because initPicker hands that same list to the picker. The selection callback later looks
 * up the reported position in that list. Entry "全部" at index 0 is reported as the label "科目" with
 * a null code. Every other entry is reported as its label plus the string form of
 * SubjectTypeDef.parseReverse on it. A no-op dismiss callback can be replaced through
 * setOnDismissListener.
 */
package com.allalix.fudao.bussiness.pickers

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnDismissListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.allalix.fudao.api.R
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.SubjectTypeDef

class SubjectPicker(val context: Context, val parent: ViewGroup, private val listener: (String, String?) -> Unit) {

    /**
     * Assigned in initPicker. The cancel and confirm click handlers read it only when clicked, by
     * which time it is set.
     */
    private lateinit var mPickerOptions: OptionsPickerView<String>

    private val items = mutableListOf<String>()

    /**
     * Defaults to a no-op so the picker's dismiss callback can invoke it before any listener has
     * been set.
     */
    private var subjetPickerDismissListener: () -> (Unit) = {}

    private var selectListener = object : OnOptionsSelectListener {

        override fun a(options1: Int, option2: Int, options3: Int, v: View?) {
            // options1 is the position in items. The other two indexes are ignored because only
            // one column is supplied.
            val item = items[options1]
            if (item == "全部") {
                listener("科目", null)
            } else {
                listener(item, resolveItemValue(options1))
            }
        }
    }

    init {
        loadItems()
        initPicker()
    }

    /**
     * The ten codes are added in this order, not in numeric order, and that is the order shown:
     * code 2 comes right after "全部" and code 1 is third overall.
     */
    private fun loadItems() {
        items.add("全部")
        items.add(SubjectTypeDef.Companion.parseMsg(2))
        items.add(SubjectTypeDef.Companion.parseMsg(3))
        items.add(SubjectTypeDef.Companion.parseMsg(1))
        items.add(SubjectTypeDef.Companion.parseMsg(4))
        items.add(SubjectTypeDef.Companion.parseMsg(5))
        items.add(SubjectTypeDef.Companion.parseMsg(9))
        items.add(SubjectTypeDef.Companion.parseMsg(8))
        items.add(SubjectTypeDef.Companion.parseMsg(6))
        items.add(SubjectTypeDef.Companion.parseMsg(7))
        items.add(SubjectTypeDef.Companion.parseMsg(10))
    }

    private fun initPicker() {
        val pickerBuilder = OptionsPickerBuilder(context, selectListener)
                .a(R.layout.dialog_picker_options, object : CustomListener {
                    override fun a(v: View) {
                        val title = v.findViewById<TextView>(R.id.pickerTitle)
                        val cancel = v.findViewById<TextView>(R.id.cancelBtn)
                        val confirm = v.findViewById<TextView>(R.id.okBtn)
                        title.text = "选择科目"
                        cancel.setOnClickListener { mPickerOptions.b() }
                        confirm.setOnClickListener {
                            mPickerOptions.m()
                            mPickerOptions.b()
                        }
                    }
                })
                .a(parent)
                .b(0, 0, 0)
                .b(ContextCompat.getColor(context, R.color.c03))
                .a(false, false, false)
                .d(17)
                .k(ContextCompat.getColor(context, R.color.r12))
                .l(ContextCompat.getColor(context, R.color.c09))
                .a(2f)
                .e(ContextCompat.getColor(context, R.color.c04))
                .c(false)
                .a(0, 16)
                .a()

        // pickerBuilder already holds the picker view returned by the chain's last call, so this
        // is the same object that receives the dismiss listener below.
        mPickerOptions = pickerBuilder
        mPickerOptions.a(items)

        pickerBuilder.a(object : OnDismissListener {
            override fun a(o: Any?) {
                subjetPickerDismissListener.invoke()
            }
        })
    }

    /**
     * Reverses the lookup done in loadItems: the label at position goes back through parseReverse,
     * except "全部", which has no code and yields null.
     */
    private fun resolveItemValue(position: Int): String? {
        val item = items[position]
        return if (item == "全部") {
            null
        } else {
            SubjectTypeDef.Companion.parseReverse(item).toString()
        }
    }

    fun dismiss() {
        mPickerOptions.l()
    }

    fun setOnDismissListener(listener: () -> (Unit)) {
        subjetPickerDismissListener = listener
    }

    /**
     * Both the select callback and resolveItemValue index into this list by picker position, so
     * the order given here must match the order the picker displays.
     */
    fun setItems(lists: List<String>) {
        items.clear()
        lists.forEach {
            items.add(it)
        }
    }
}
