/*
 * Shows a page-scroll icon that drives a shared ScrollThread while the icon is held. On touch-down
 * it sets the thread's step to the sign of direction, then passes every touch event to the
 * thread's listener. A click logs an event chosen by direction. On the first click ever, it
 * overlays a guide for two seconds and records a persisted flag so the guide never shows again.
 * reset interrupts the thread.
 */
package com.allalix.fudaoagora.core.fudao.tools

import android.app.Activity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.allalix.fudao.log.EventCollector
import com.allalix.fudaoagora.core.fudao.view.FudaoRootView
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.yxsp.YxSP
import org.kodein.di.direct
import org.kodein.di.generic.instance
import kotlin.math.abs

class ScrollDrawerTool(mActivity: Activity,
                              private val rootView: FudaoRootView,
                              private val scrollThread: ScrollThread,
                              private val direction: Int,
                              iconId: Int
) : BaseTool(mActivity) {


    private val activity9: Activity = mActivity
    /**
     * Resolved from the app's Kodein container; it stores the guide-shown flag across launches.
     */
    private val yxSP: YxSP = appKodein().direct.instance()
    private var view: View? = createImageView(mActivity, iconId)
    companion object {
        private const val GUIDE_SHOWED_KEY = "guide_showed"
    }

    init {
        // view is declared above this block, so it is already created when this listener is
        // attached.
        getView()?.setOnTouchListener {v,ev ->
            when {
                ev.action == MotionEvent.ACTION_DOWN -> {
                    // Reduces direction to ±1; for example, -5 gives -1. direction must be
                    // non-zero, because integer division by zero throws.
                    scrollThread.step = direction / abs(direction)
                }
            }
            // Returns the thread listener's result, which is false, so the touch is not consumed
            // and onClick still fires.
            scrollThread.touchListener.onTouch(v, ev)
        }
    }

    override fun setView(view: View?) {
        this.view = view
    }

    override fun getView(): View? {
        return view
    }

    override fun onClick(view: View) {
        if (direction < 0) {
            EventCollector.onEvent("course_skjm_Bxxfy")
        } else {
            EventCollector.onEvent("course_skjm_Bxsfy")
        }
        // 第几次打开
        if (!yxSP.getBoolean(GUIDE_SHOWED_KEY, false)) {
            yxSP.putBoolean(GUIDE_SHOWED_KEY, true)
            val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            rootView.addView(guideView, params)
            // The guide stays for 2000 ms and is then removed from the root view.
            rootView.postDelayed({
                rootView.removeView(guideView)
            }, 2000)
        }
    }

    override fun reset() {
        super.reset()
        // Ends the thread's run loop, whether it is waiting or sleeping.
        scrollThread.interrupt()
    }

    /**
     * Inflated once and reused; at most one add and removal happens, because of the flag.
     */
    private val guideView: View by lazy {
        LayoutInflater.from(activity9).inflate(R.layout.layout_double_tap_guide, null) as ViewGroup
    }
}
