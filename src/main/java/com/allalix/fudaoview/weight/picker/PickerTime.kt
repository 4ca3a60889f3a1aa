/*
 * Builds a TimePickerView from the listener, the three Calendar values, booleanArray, decorView
 * and the dialog_picker_time layout, and keeps it in pvCustomTime for show and dismiss. All
 * construction happens in init, so the view exists as soon as the object does. The builder
 * callback sets the layout's title and wires its cancel and ok buttons.
 */
package com.allalix.fudaoview.weight.picker

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.ViewGroup
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.allalix.fudaoview.R
import java.util.Calendar

class PickerTime(context: Context, booleanArray: BooleanArray, startDate: Calendar,
        endDate: Calendar, selectDate: Calendar, title: String, listener: OnTimeSelectListener, decorView: ViewGroup) {


    /**
     * lateinit and assigned at the end of init; the button handlers read it only when clicked,
     * after that assignment.
     */
    private lateinit var pvCustomTime: TimePickerView

    init {
        val timePickerBuilder = TimePickerBuilder(context, listener)
        val timePickerView = timePickerBuilder
                .a(selectDate)
                .a(startDate, endDate)
                .a(booleanArray)
                .b(false)
                .a(R.layout.dialog_picker_time, {
                    // The root view is nullable and every lookup uses ?., so a null view or a
                    // missing id silently skips that title or button.
                    val pickerTitle = it?.findViewById<TextView>(R.id.pickerTitle)
                    val cancel = it?.findViewById<TextView>(R.id.cancelBtn)
                    val ok = it?.findViewById<TextView>(R.id.okBtn)
                    pickerTitle?.text = title
                    cancel?.setOnClickListener { pvCustomTime.b() }
                    ok?.setOnClickListener {
                        pvCustomTime.n()
                        pvCustomTime.b()
                    }
                })

                .a(decorView)
                .c(false)
                .b(ContextCompat.getColor(context, R.color.c03))
                .d(14)
                .k(ContextCompat.getColor(context, R.color.r12))
                .l(ContextCompat.getColor(context, R.color.c09))
                .a(2F)
                .e(0)
                .d(false)
                .a()
        this.pvCustomTime = timePickerView

    }

    /**
     * l() opens the picker.
     */
    fun show() {
        pvCustomTime.l()
    }

    /**
     * Uses the same member b() as the cancel and ok buttons, which close the picker.
     */
    fun dismiss() {
        pvCustomTime.b()
    }



}
