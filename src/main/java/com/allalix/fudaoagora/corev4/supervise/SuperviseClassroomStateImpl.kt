/*
 * Adds a small class-duration label to the classroom's root view and updates it from each room
 * heartbeat. The label is built and attached in init, so the activity's layout must already
 * contain R.id.rootView when this is constructed. Of the IState callbacks, only onHeartBeat does
 * anything. The other callbacks leave the label as it is.
 */
package com.allalix.fudaoagora.corev4.supervise

import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.fudao.v4.ClassRoomError
import com.allalix.fudao.v4.api.entity.RoomHeartBeatResp
import com.allalix.fudaoagora.corev4.fudao.IState
import com.allalix.fudaoagora.corev4.fudao.view.FudaoRootView
import com.allalix.fudaobase.mvp.BaseActivity
import org.jetbrains.anko.dip
import kotlin.math.roundToInt

class SuperviseClassroomStateImpl(private val activity: BaseActivity) : IState {
    /**
     * Assigned once in init, before any callback can read it.
     */
    private lateinit var timeView: TextView

    init {
        createTimeView()
    }

    /**
     * The label is 80dp wide and pinned to the bottom-right corner of the root view. It keeps the
     * placeholder text until the first heartbeat arrives.
     */
    private fun createTimeView() {
        timeView = TextView(activity).apply {
            text = "本节课上课时长：--分钟"
            background = resources.getDrawable(R.drawable.fd_classroom_time_bg)
            gravity = Gravity.CENTER
            setPadding(context.dip(2), context.dip(2), context.dip(2), context.dip(2))
            setTextColor(resources.getColor(R.color.c01))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
        }
        val params = RelativeLayout.LayoutParams(activity.dip(80), ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        // applyDimension converts dp to pixels for the current density. At density 2.0, for
        // example, the 18dp and 68dp margins become 36px and 136px.
        params.rightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, activity.resources.displayMetrics).toInt()
        params.bottomMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 68f, activity.resources.displayMetrics).toInt()

        activity.findViewById<FudaoRootView>(R.id.rootView).addView(timeView, params)
    }

    override fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        updateDurationText(heartBeat.duration)
    }


    private fun updateDurationText(duration: Long) {
        // The duration is divided by 60 and rounded half up. For example, 89 gives 1.48, shown as
        // 1, and 90 gives 1.5, shown as 2.
        val minutes = (duration / 60f).roundToInt()
        timeView.text = "本节课上课时长：${minutes}分钟"
    }

    override fun onReconnecting() {
    }

    override fun onClassError(error: ClassRoomError) {
    }


    override fun onStart() {
    }

    override fun onStartError(error: ClassRoomError) {
    }

    override fun onResume() {
    }

    override fun onResumeError(error: ClassRoomError) {
    }

    override fun onRelease() {
    }

    override fun onPrepare() {
    }

    override fun onStop() {

    }

    override fun onCriticalError(error: ClassRoomError) {

    }

    override fun onReady() {

    }

    override fun onConnected() {

    }
}
