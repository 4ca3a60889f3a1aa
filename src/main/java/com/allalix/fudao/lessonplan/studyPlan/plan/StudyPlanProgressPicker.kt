/*
 * Shows a picker for filtering study plans by progress, with four fixed labels, and passes the
 * chosen label text to the listener. Construction fills the label list first and then builds the
 * picker inside the given parent, with a custom layout that sets the title and wires the cancel
 * and OK buttons. The picker reports a position, and the select listener maps it back to the label
 * through the same list. The dismiss callback can be replaced at any time, because the picker's
 * dismiss hook reads the field when it fires.
 */
package com.allalix.fudao.lessonplan.studyPlan.plan

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnDismissListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.allalix.fudao.lesson.R

/**
 * 学习计划管理>进度选择器
 */
class StudyPlanProgressPicker(val context: Context, val parent: ViewGroup, private val listener: ((String) -> Unit)) {

    /**
     * Labels in display order. The position the picker reports indexes this list directly, so the
     * order decides which text reaches the listener.
     */
    private val options = ArrayList<String>()

    private var dismissListener: (() -> Unit) = {}

    /**
     * Only the first column position is used, because the picker is given a single list. For
     * example, position 2 delivers "正在学".
     */
    private val selectListener = OnOptionsSelectListener { options1, _, zitem, _ ->
        listener(options[options1])
    }

    //条件选择器
    private lateinit var mPickerOptions: OptionsPickerView<String>


    /**
     * The options are filled before the picker is created, so the list already holds all four
     * labels when createPicker hands it to the picker.
     */
    init {
        fillOptions()
        createPicker()
    }

    private fun createPicker() {
        val view = OptionsPickerBuilder(context, selectListener)
                .a(R.layout.dialog_picker_options, object : CustomListener {
                    override fun customLayout(v: View) {
                        v.findViewById<TextView>(R.id.pickerTitle).run {
                            text = "学习进度"
                        }
                        val cancelBtn = v.findViewById<TextView>(R.id.cancelBtn)
                        val okBtn = v.findViewById<TextView>(R.id.okBtn)

                        // These click lambdas read the lateinit mPickerOptions. This works because
                        // clicks can only arrive after createPicker has assigned it.
                        cancelBtn.setOnClickListener {
                            mPickerOptions.b()
                        }
                        // OK runs m() and then b(), while cancel runs only b().
                        okBtn.setOnClickListener {
                            mPickerOptions.m()
                            mPickerOptions.b()
                        }
                    }
                })
                .a(parent)
                .b(0, 0, 0)
                .b(ContextCompat.getColor(context, R.color.c03))
                .a(false, false, false)
                .d(Gravity.CENTER)
                .k(ContextCompat.getColor(context, R.color.r12))
                .l(ContextCompat.getColor(context, R.color.c09))
                .a(2.0f)
                .e(ContextCompat.getColor(context, R.color.c04))
                .c(false)
                .a(0, 16)
                .a()
        // This is an unchecked cast to the String-typed picker that the select listener and
        // options list expect.
        mPickerOptions = view as OptionsPickerView<String>
        mPickerOptions.a(options)
        // The lambda calls dismissListener through the field at dismiss time, so a listener set
        // later with setDismissListener still takes effect.
        mPickerOptions.a(OnDismissListener { dismissListener() })

    }

    /**
     * Replaces the default no-op. Only one dismiss callback is kept.
     */
    fun setDismissListener(listener: () -> Unit) {
        this.dismissListener = listener
    }

    private fun fillOptions() {
        options.add("全部")
        options.add("已学完")
        options.add("正在学")
        options.add("无需学")
    }

    fun dismiss() {
        mPickerOptions.l()
    }

}
