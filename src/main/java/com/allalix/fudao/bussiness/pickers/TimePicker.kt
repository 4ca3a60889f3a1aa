/*
 * Builds a two-column year/month picker and reports a display label plus an epoch-millisecond
 * string to the constructor's listener. loadItems runs before initPicker because the picker is fed
 * leftList and rightList. The select callback also indexes both lists by the reported positions.
 * leftList holds "不限" followed by the years from the current one down to 2000, and rightList holds
 * one month list for each year entry at the same index. Choosing "不限" reports "时间" with a null
 * value. Otherwise the year and month labels are joined with "2日" and parsed with dateFormat.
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
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

class TimePicker(val context: Context, val parent: ViewGroup, private val listener: (String, String?) -> Unit) {
    private lateinit var mPickerOptions: OptionsPickerView<String>
    /**
     * Parses in the default time zone. The "MM" field also accepts one-digit labels such as "5月"
     * because the character after it is not a digit.
     */
    private val dateFormat = SimpleDateFormat("yyyy年MM月dd日",Locale.CHINA)
    private var timePickerDismissListener: () -> Unit = {}
    /**
     * Reads the lateinit lists only when a selection is made, after the init block has filled
     * them.
     */
    private var selectListener = object : OnOptionsSelectListener {

        override fun a(option1: Int, option2: Int, options3: Int, v: View?) {
            val year = leftList[option1]
            val month = rightList[option1][option2]
            if (year == "不限") {
                listener("时间", null)
            } else {
                // Example: "2023年" and "5月" give "2023年5月2日", which parses to local midnight on
                // that day. The listener then receives "2023年5月" and that instant's millis as a
                // string.
                val format = year + month + "2日"
                val date = dateFormat.parse(format)
                listener("$year$month", date.time.toString())
            }
        }
    }

    private lateinit var leftList: MutableList<String>
    private lateinit var rightList: MutableList<MutableList<String>>

    init {
        loadItems()
        initPicker()
    }

    private fun loadItems() {
        leftList = ArrayList()
        leftList.add("不限")
        val calendar = Calendar.getInstance()
        // The range includes both ends, so in 2024 this adds 25 year entries after "不限".
        for (i in calendar.get(Calendar.YEAR) downTo 2000) {
            leftList.add("${i}年")
        }
        rightList = ArrayList()
        // Index 0 pairs with "不限" and index 1 with the current year, which is why the cases below
        // key on those two indexes.
        for (i in 0 until leftList.size) {
            val temp = mutableListOf<String>()
            when (i) {
                0 -> temp.add("不限")
                // the current year only offers months up to the current one
                1 -> {
                    // Calendar.MONTH counts from zero. In May it is 4, so start is 6 and the
                    // exclusive loop yields 1月 through 5月.
                    val start = calendar.get(Calendar.MONTH) + 1 + 1
                    for (j in 1 until start) {
                        temp.add("${j}月")
                    }
                }
                else -> {
                    // The bound 13 is exclusive, giving 1月 through 12月 for each earlier year.
                    for (j in 1 until 13) {
                        temp.add("${j}月")
                    }
                }
            }
            rightList.add(temp)
        }
    }

    private fun initPicker() {
        val pickerBuilder = OptionsPickerBuilder(context, selectListener)
                .a(R.layout.dialog_picker_options, object : CustomListener {
                    override fun a(v: View) {
                        val title = v.findViewById<TextView>(R.id.pickerTitle)
                        val cancel = v.findViewById<TextView>(R.id.cancelBtn)
                        val confirm = v.findViewById<TextView>(R.id.okBtn)
                        title.text = "选择时间"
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
                .d(16)
                .k(ContextCompat.getColor(context, R.color.r12))
                .l(ContextCompat.getColor(context, R.color.c09))
                .a(2f)
                .e(ContextCompat.getColor(context, R.color.c04))
                .c(false)
                .a(0, 16)
                .a()

        // pickerBuilder is already the built picker view, so the dismiss listener below is
        // attached to this same object.
        mPickerOptions = pickerBuilder
        mPickerOptions.a(leftList, rightList)
        pickerBuilder.a(object : OnDismissListener {
            override fun a(o: Any?) {
                timePickerDismissListener.invoke()
            }
        })
    }

    fun dismiss() {
        mPickerOptions.l()
    }

    fun setOnDismissListener(listener: () -> (Unit)) {
        timePickerDismissListener = listener
    }
}
