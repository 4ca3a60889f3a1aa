/*
 * A LinearLayout that every constructor sets to vertical, so the video tiles AttendVideoHelper
 * adds stack from top to bottom in the order they are added.
 */
package com.allalix.fudaoagora.core.attend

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

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }


    private fun initView() {
        orientation = VERTICAL
    }


}
