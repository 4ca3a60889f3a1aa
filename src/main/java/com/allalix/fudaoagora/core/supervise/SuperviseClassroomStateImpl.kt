/*
 * Adds an elapsed-time label to the bottom-right of the classroom root view and refreshes it on
 * each room heartbeat. The label is built in init, so the activity's layout must already be set
 * when this is constructed.
 */
package com.allalix.fudaoagora.core.supervise

import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.fudao.ClassRoomError
import com.allalix.fudao.api.entity.RoomHeartBeatResp
import com.allalix.fudaoagora.core.fudao.IState
import com.allalix.fudaoagora.core.fudao.view.FudaoRootView
import com.allalix.hfs.fudao.mvp.BaseActivity
import org.jetbrains.anko.dip
import kotlin.math.roundToInt

class SuperviseClassroomStateImpl(private val activity: BaseActivity) : IState {
    /**
     * Assigned in init, so it is set before any callback can read it.
     */
    private lateinit var timeView: TextView

    init {
        setupTimeView()
    }

    private fun setupTimeView() {
        timeView = TextView(activity).apply {
            // Placeholder shown until the first heartbeat supplies a duration.
            text = "本节课上课时长：--分钟"
            background = resources.getDrawable(R.drawable.fd_classroom_time_bg)
            gravity = Gravity.CENTER
            setPadding(dip(2), dip(2), dip(2), dip(2))
            setTextColor(resources.getColor(R.color.c01))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
        }
        // 80dp wide and pinned to the parent's bottom-right, with dp margins converted to pixels
        // and truncated by toInt.
        val layoutParams = RelativeLayout.LayoutParams(activity.dip(80), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            rightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, activity.resources.displayMetrics).toInt()
            bottomMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 68f, activity.resources.displayMetrics).toInt()
        }
        // The cast throws if the activity has no rootView or it is not a FudaoRootView.
        val fudaoRootView = activity.findViewById(R.id.rootView) as FudaoRootView
        fudaoRootView.addView(timeView, layoutParams)
    }

    override fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        updateTimeText(heartBeat.duration)
    }

    private fun updateTimeText(l: Long) {
        // Divides by 60 and rounds ties upward: 150 gives 2.5, shown as 3; 89 gives about 1.48,
        // shown as 1.
        val time = (l / 60.0f).roundToInt()
        timeView.text = "本节课上课时长：${time}分钟"
    }


    /**
     * This and the remaining callbacks are empty, so connection changes and errors leave the label
     * as last updated.
     */
    override fun onReleased() {
    }

    override fun onStopped() {
    }

    override fun onResumed() {
    }

    override fun onPaused() {
    }

    override fun onError(error: ClassRoomError) {
    }

    override fun onFailed(error: ClassRoomError) {
    }

    override fun onWarning(error: ClassRoomError) {
    }

    override fun onReconnectError(error: ClassRoomError) {
    }

    override fun onClosed() {
    }

    override fun onConnecting() {
    }

    override fun onConnected() {
    }

    override fun onDisconnected() {
    }


}
