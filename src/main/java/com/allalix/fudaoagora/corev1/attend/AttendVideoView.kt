/*
 * A vertical LinearLayout that holds the remote video tiles, so each tile stacks below the
 * previous one.
 */
package com.allalix.fudaoagora.corev1.attend

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class AttendVideoView : LinearLayout {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * Every constructor calls this, so the layout is vertical whether it is built in code or
     * inflated from XML.
     */
    private fun initView() {
        orientation = VERTICAL
    }
}
