/*
 * Shows the video tip image the first time this runs on a given activity.
 */
package com.allalix.fudaoagora.corev3.attend

import android.view.View
import android.widget.ImageView

import com.aifudaolib.R

internal class VideoHelperShow(private val factory: VideoHelperFactory) : () -> Unit {
    override fun invoke() {
        val activity = factory.activity
        // hasShownTip is set before the view changes, so every later call skips this block.
        if (!activity.hasShownTip) {
            activity.hasShownTip = true
            activity.findViewById<ImageView>(R.id.videoTipIv).apply {
                visibility = View.VISIBLE
                // videoTipDismissed becomes true at the same moment the tip is made visible.
                activity.videoTipDismissed = true
            }
        }
    }
}
