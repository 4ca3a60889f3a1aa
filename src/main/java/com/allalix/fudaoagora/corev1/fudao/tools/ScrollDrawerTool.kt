/*
 * Tool icon that scrolls continuously while held and logs a direction-specific event when tapped.
 * Touches on the icon set the ScrollThread's step from this tool's direction and are then passed
 * on to the thread's listener, which keeps the thread calling its action while the finger is down.
 * The first tap, tracked by a persisted flag, lays a double-tap guide over the whole root view and
 * removes it after two seconds. reset also interrupts the scroll thread.
 */
package com.allalix.fudaoagora.corev1.fudao.tools

import android.app.Activity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.allalix.fudao.log.EventCollector
import com.allalix.fudaoagora.corev1.fudao.view.FudaoRootView
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.yxsp.YxSP
import org.kodein.di.direct
import org.kodein.di.generic.instance

class ScrollDrawerTool(mActivity: Activity,
                       private val rootView: FudaoRootView,
                       private val scrollThread: ScrollThread,
                       private val direction: Int,
                       iconRes: Int) : BaseTool(mActivity) {
    private val activity = mActivity
    private val settings: YxSP = appKodein().direct.instance()
    companion object {
        private const val guideShowedKey: String = "guide_showed"
    }
    private var anchorView :View? = createImageView(mActivity,iconRes)
    /**
     * Inflated only when the guide is first shown.
     */
    private val guideView: View by lazy { LayoutInflater.from(activity).inflate(R.layout.layout_double_tap_guide_v1,null) as ViewGroup }
    init {
        // Installed once, on the icon present at construction, so a view set later through
        // setView3 does not get this listener.
        getView()?.setOnTouchListener(object :View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                if(event.action == MotionEvent.ACTION_DOWN){
                    // Only the sign of direction reaches the thread; -5 becomes -1 and 3 becomes
                    // 1. It is set before the event is forwarded, so the thread wakes with this
                    // tool's step.
                    scrollThread.step = direction/Math.abs(direction)
                }
                // The thread's listener returns false, so the view still handles the touch itself
                // and onClick still fires on a tap.
                return scrollThread.touchListener.onTouch(v,event)
            }
        })
    }

    override fun setView3(view: View?) {
        anchorView = view
    }

    override fun getView(): View? {
        return anchorView
    }


    override fun onClick(view: View) {
        if(direction < 0) {
            EventCollector.onEvent("course_skjm_Bxxfy")
        } else  {
            EventCollector.onEvent("course_skjm_Bxsfy")
        }

        if(!settings.getBoolean(guideShowedKey,false)) {
            // The flag is written before the guide is added, so the guide appears at most once per
            // stored setting.
            settings.putBoolean(guideShowedKey,true)
            val params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT)
            rootView.addView(guideView,params)
            rootView.postDelayed({
                rootView.removeView(guideView)
            },2000)
        }
    }

    override fun reset() {
        super.reset()
        // The interrupt makes the thread leave its run loop whether it is waiting or sleeping.
        scrollThread.interrupt()
    }
}
