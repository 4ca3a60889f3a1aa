/*
 * A LinearLayout whose every constructor, whether called from code or from layout inflation with
 * or without a default style, sets vertical orientation so children stack top to bottom.
 */
package com.allalix.fudaoagora.corev4.supervise

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class SuperviseVideoView : LinearLayout {

    constructor(context: Context) : super(context) {
        initOrientation()
    }

    private fun initOrientation() {
        orientation = LinearLayout.VERTICAL
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initOrientation()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initOrientation()
    }
}
