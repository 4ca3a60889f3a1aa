/*
 * Adds a small duration label to the classroom's root view when constructed and rewrites it with
 * the elapsed lesson minutes on each heartbeat. Every other classroom state callback is empty.
 * Since init builds the view, the activity must already have a content view containing
 * R.id.rootView, and construction must happen on the UI thread.
 */
package com.allalix.fudaoagora.corev3.supervise

import android.util.TypedValue
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.fudao.v3.ClassRoomError
import com.allalix.fudao.v3.api.entity.RoomHeartBeatResp
import com.allalix.fudaoagora.corev3.fudao.IState
import com.allalix.fudaoagora.corev3.fudao.view.FudaoRootView
import com.allalix.fudaobase.mvp.BaseActivity
import org.jetbrains.anko.dip
import kotlin.math.roundToInt

class SuperviseClassroomStateImpl(
    private val activity: BaseActivity
) : IState {

    /**
     * Assigned in init, so heartbeat updates always find it set.
     */
    private lateinit var timeView: TextView

    private fun addTimeView() {
        timeView = TextView(activity)
        // Placeholder shown until the first heartbeat supplies a duration.
        timeView.text = "本节课上课时长：--分钟"
        timeView.background = timeView.resources.getDrawable(R.drawable.fd_classroom_time_bg)
        timeView.gravity = Gravity.CENTER
        timeView.setPadding(activity.dip(2), activity.dip(2), activity.dip(2), activity.dip(2))
        timeView.setTextColor(timeView.resources.getColor(R.color.c01))

        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.0f)

        // Label is 80dp wide, pinned bottom-right, with 18dp right and 68dp bottom margins
        // converted to pixels using the display density.
        val params = RelativeLayout.LayoutParams(activity.dip(80), RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        params.rightMargin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            18f,
            activity.resources.displayMetrics
        ).toInt()
        params.bottomMargin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            68f,
            activity.resources.displayMetrics
        ).toInt()
        val rootView = activity.findViewById<FudaoRootView>(R.id.rootView)
        rootView.addView(timeView, params)
    }

    override fun onReconnecting() {

    }

    override fun onFatalError(error: ClassRoomError) {

    }

    /**
     * Heartbeats are the only input that changes the label.
     */
    override fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        updateDuration(heartBeat.duration)
    }


    /**
     * Treats duration as seconds and rounds to the nearest minute: 89 gives 1.48, shown as 1; 150
     * gives 2.5, shown as 3, because roundToInt rounds halves up.
     */
    private fun updateDuration(duration: Long) {
        val minutes = (duration / 60f).roundToInt()
        timeView.text = "本节课上课时长：${minutes}分钟"
    }

    override fun onWarning(error: ClassRoomError) {

    }

    override fun onError(error: ClassRoomError) {

    }

    override fun onFinish() {

    }

    override fun onNetworkError(error: ClassRoomError) {

    }

    override fun onReconnected() {

    }

    override fun onConnected() {

    }

    override fun onStop() {
    }

    override fun onStart() {
    }

    override fun onResume() {
    }

    override fun onPause() {
    }


    init {
        addTimeView()
    }
}
