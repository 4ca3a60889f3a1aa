/*
 * A bottom sheet dialog that, each time it starts, looks up the Material bottom sheet container
 * and sets its behavior to the expanded state, so the content opens fully rather than peeking.
 */
package com.allalix.fudao.web

import android.content.Context
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import android.widget.FrameLayout

/**
 * 显示时直接展开的BottomSheetDialog
 */
internal class BaseBottomSheetDialog(ctx: Context) : BottomSheetDialog(ctx) {
    override fun onStart() {
        super.onStart()

        // The !! throws a NullPointerException if no view with this id is found.
        val behavior = BottomSheetBehavior.from(
            findViewById<FrameLayout>(
                R.id.design_bottom_sheet
            )!!
        )
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
