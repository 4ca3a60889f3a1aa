/*
 * A toolbar icon that scrolls for as long as it is held and shows a guide once. Touches on the
 * icon set the shared ScrollThread's direction from the sign of dy, then pass the event to the
 * thread's listener, which repeats the scroll action while the icon is pressed. A click records a
 * direction-specific event and, only on the first click, lays the guide over the root view for two
 * seconds. Clearing the icon also interrupts the thread, which ends its loop.
 */
package com.allalix.fudaoagora.corev3.fudao.tools

import android.app.Activity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudaoagora.corev3.fudao.view.FudaoRootView
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.yxsp.YxSP
import org.kodein.di.direct
import org.kodein.di.generic.instance

class ScrollDrawerTool(
    mActivity: Activity,
    private val rootView: FudaoRootView,
    private val scrollThread: ScrollThread,
    private val dy: Int,
    resId: Int
) : BaseTool(
    mActivity
) {
    companion object {
        private const val GUIDE_SHOWED_KEY = "guide_showed"
    }


    private val prefs: YxSP = kodeinConfig.direct.instance()

    override fun clearIcon() {
        super.clearIcon()
        // Interrupting wakes the thread whether it is waiting or sleeping, and in both cases its
        // loop exits.
        scrollThread.interrupt()
    }

    override var iconView: View? = createIconView(activity, resId)

    private val guideView: View by lazy {
        LayoutInflater.from(activity).inflate(R.layout.layout_double_tap_guide_v3, null) as ViewGroup
    }

    init {
        iconView?.setOnTouchListener { view, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                // Only the sign of dy is kept: dy=-300 gives -1 and dy=300 gives 1.
                scrollThread.setPosition(dy / Math.abs(dy))
            }
            // The thread's listener returns false, so the event is not consumed and the view's
            // normal click handling still reaches onClick.
            scrollThread.touchListener.onTouch(view, motionEvent)
        }
    }

    override fun onClick(view: View) {
        if (dy < 0) {
            EventCollector.trackEvent("course_skjm_Bxxfy")
        } else {
            EventCollector.trackEvent("course_skjm_Bxsfy")
        }
        val shown = prefs.getBoolean(GUIDE_SHOWED_KEY, false)
        if (shown) {
            return
        } else {
            // The flag is written before the guide is shown, so later clicks return early even if
            // this guide is still on screen.
            prefs.putBoolean(GUIDE_SHOWED_KEY, true)
            // The guide covers the whole root view.
            rootView.addView(guideView, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            rootView.postDelayed({
                rootView.removeView(guideView)
            }, 2000)

        }
    }
}
