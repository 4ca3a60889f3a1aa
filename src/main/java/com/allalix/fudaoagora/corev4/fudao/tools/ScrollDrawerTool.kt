/*
 * A scroll button that drives a shared ScrollThread while it is held down. The direction comes
 * from the sign of dy. A click records an up or down tracking event, and on the first click ever
 * it shows a double-tap guide over the root view.
 */
package com.allalix.fudaoagora.corev4.fudao.tools

import android.app.Activity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudaoagora.corev4.fudao.view.FudaoRootView
import com.allalix.hfs.fudao.datasource.di.kodein
import com.allalix.yxsp.YxSP
import org.kodein.di.direct
import org.kodein.di.generic.instance
import kotlin.math.abs

class ScrollDrawerTool(mActivity: Activity, private val rootView: FudaoRootView, private val scrollThread: ScrollThread, private val dy: Int, resId: Int) : BaseTool(mActivity) {


    private val sp: YxSP = kodein().direct.instance()

    /**
     * This is declared before the init block, so the view already exists when the touch listener
     * is attached.
     */
    private var view: View? = createImageView(activity, resId)

    override fun getView(): View? = view

    override fun setView2(view: View?) {
        this.view = view
    }

    init {
        // On press the direction becomes the sign of dy, so -120 gives -1. The event then goes to
        // the thread's listener, which returns false, so the view's own click handling still runs.
        view?.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // 按下时设置滚动方向：向上为 -1，向下为 1
                scrollThread.value = dy / abs(dy)
            }
            scrollThread.touchListener.onTouch(v, event)
        }
    }

    private val guideView: View by lazy {
        LayoutInflater.from(activity).inflate(R.layout.layout_double_tap_guide_v4, null) as ViewGroup
    }

    companion object {
        private const val GUIDE_SHOWED_KEY = "guide_showed"
    }

    override fun clearView() {
        super.clearView()
        // Interrupting the thread makes its run loop exit, which stops scrolling once the view is
        // cleared.
        scrollThread.interrupt()
    }

    override fun onClick(view: View) {
        if (dy < 0)
            EventCollector.instance.trackEvent("course_skjm_Bxxfy")
        else
            EventCollector.instance.trackEvent("course_skjm_Bxsfy")
        // The flag is stored before the guide is shown, so the guide appears only once across
        // sessions.
        if (!sp.getBoolean(GUIDE_SHOWED_KEY, false)) {
            sp.putBoolean(GUIDE_SHOWED_KEY, true)
            rootView.addView(guideView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
            // The guide removes itself after 2000 ms.
            rootView.postDelayed({
                rootView.removeView(guideView)
            }, 2000)
        }
    }

}
