/*
 * A LinearLayout whose every constructor forces vertical orientation after the superclass reads
 * its attributes, so an orientation set in XML is overridden at construction.
 */
package com.allalix.fudaoagora.corev3.supervise

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class SuperviseVideoView : LinearLayout {
    constructor(context: Context) : super(context) {
        setVertical()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setVertical()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        setVertical()
    }

    private fun setVertical() {
        this.orientation = LinearLayout.VERTICAL
    }
}
