package com.allalix.fudao.web

import android.content.Context
import android.support.design.R
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.widget.FrameLayout

/**
 * 显示时直接展开的BottomSheetDialog
 */
internal class BaseBottomSheetDialog(ctx: Context) : BottomSheetDialog(ctx) {
    override fun onStart() {
        super.onStart()

        // Runs after super.onStart(), when the design_bottom_sheet container exists; forcing
        // EXPANDED skips the collapsed peek height on every show.
        val behavior = BottomSheetBehavior.from(
            findViewById<FrameLayout>(
                R.id.design_bottom_sheet
            )
        )
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
