/*
 * Builds an OptionsPickerView from the dialog_picker_options layout, the listener and decorView,
 * then passes it one to three levels of item lists. The two shorter constructors chain into the
 * full one and fill the missing levels with null. The full constructor stores the built view in
 * pvCustomOptions. The builder callback sets the layout's title and wires its cancel and ok
 * buttons, and show and dismiss forward to the stored view.
 */
package com.allalix.fudaoview.weight.picker

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.ViewGroup
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.allalix.fudaoview.R

class PickerOptions {

    /**
     * lateinit and assigned only at the end of the full constructor; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit  var pvCustomOptions: OptionsPickerView<Any>

    /**
     * A single-level picker passes null for the second level, and the next constructor then adds a
     * null third level.
     */
    constructor(context: Context, title: String,
                listener: OnOptionsSelectListener,
                options1Items: List<Any>, decorView: ViewGroup) : this(
           context, title, listener, options1Items, null, decorView

    )




    constructor(context: Context, title: String,
                listener: OnOptionsSelectListener,
                options1Items: List<Any>,
                options2Items:  List<List<Any>>?,decorView: ViewGroup): this(
            context, title, listener, options1Items, options2Items, null, decorView

    )

    constructor(context: Context, title: String,
                listener: OnOptionsSelectListener,
                options1Items: List<Any>,
                options2Items:  List<List<Any>>?,
                options3Items:  List<List<List<Any>>>?, decorView: ViewGroup)  {
        val view: OptionsPickerView<Any> = OptionsPickerBuilder(context, listener)
                .a(R.layout.dialog_picker_options, {
                    // The root view is nullable and every lookup uses ?., so a null view or a
                    // missing id silently leaves that title or button unset.
                    val pickerTitle = it?.findViewById<TextView>(R.id.pickerTitle)
                    val cancel = it?.findViewById<TextView>(R.id.cancelBtn)
                    val ok = it?.findViewById<TextView>(R.id.okBtn)
                    pickerTitle?.text = title
                    // These handlers read pvCustomOptions only when clicked, so they rely on the
                    // assignment below having run by then.
                    cancel?.setOnClickListener { pvCustomOptions.b() }
                    ok?.setOnClickListener {
                        pvCustomOptions.m()
                        pvCustomOptions.b()
                    }
                })
                .a(decorView)
                .b(ContextCompat.getColor(context, R.color.c30))
                .a(false, false, false)
                .d(14)
                .k(ContextCompat.getColor(context, R.color.c12))
                .l(ContextCompat.getColor(context, R.color.c26))
                .a(2f)
                .e(0)
                .c(false)
                .a()

        pvCustomOptions = view
        pvCustomOptions.b(options1Items, options2Items, options3Items)

    }


    /**
     * l() opens the picker.
     */
    fun show() {
        pvCustomOptions.l()
    }

    /**
     * Closes the picker through b(), the member the cancel and ok buttons call.
     */
    fun dismiss() {
        pvCustomOptions.b()
    }


}
