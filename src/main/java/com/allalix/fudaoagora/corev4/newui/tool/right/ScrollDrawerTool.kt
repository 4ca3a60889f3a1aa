/*
 * Turns a drawable into a touch control that drives a shared ScrollThread in the direction given
 * by the sign of scrollDy, and logs a click event that differs by that direction. Touches are
 * passed on to the thread's own touch listener, and dismissing the tool interrupts the thread.
 */
package com.allalix.fudaoagora.corev4.newui.tool.right

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudaoagora.corev4.fudao.tools.ScrollThread
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIClassSessionHolder
import com.allalix.fudaoagora.corev4.newui.tool.BaseTool
import com.allalix.fudaoagora.corev4.newui.view.FudaoRootView
import kotlin.math.abs

class ScrollDrawerTool(
        mActivity: Activity,
        private val rootView: FudaoRootView,
        private val scrollThread: ScrollThread,
        private val scrollDy: Int,
        resId: Int
) : BaseTool(mActivity) {

    private val hostActivity = mActivity

    private var drawerView: View? = null
    init {
        drawerView = imageView(hostActivity, resId)
        // createView() returns drawerView, so the image must be built on the line above before the
        // listener can be attached to it.
        createView()?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                // The direction is set only on press, before the event reaches the thread's
                // listener; scrollDy must be nonzero, and a value of -40 gives -1.
                if (event.action == MotionEvent.ACTION_DOWN){
                    // scroll direction: +1 or -1 from the sign of scrollDy
                    scrollThread.value = scrollDy / abs(scrollDy)
                }
                return scrollThread.touchListener.onTouch(view,event)
            }

        })
    }
    override fun createView(): View? {
        return drawerView
    }

    override fun dismiss() {
        super.dismiss()
        scrollThread.interrupt()
    }

    override fun onClick(view: View) {
        if (scrollDy < 0) {
            BossLogCollector.logWithModule("fy_skjm_syy_click", "fy", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
        } else {
            BossLogCollector.logWithModule("fy_skjm_xyy_click", "fy", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
        }
    }

    override fun bindView(view: View?) {
        drawerView = view
    }
}
