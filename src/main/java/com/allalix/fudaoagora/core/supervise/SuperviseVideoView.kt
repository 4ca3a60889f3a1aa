/*
 * A LinearLayout that always stacks its children vertically, whichever constructor creates it.
 */
package com.allalix.fudaoagora.core.supervise

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class SuperviseVideoView: LinearLayout {
    constructor(context: Context) : super(context) {
        setupView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupView()
    }

    /**
     * Each constructor runs this after super, so it overrides any orientation read from XML
     * attributes.
     */
    private fun setupView(){
        orientation = VERTICAL
    }
}
