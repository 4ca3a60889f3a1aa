/*
 * Pins a small class-duration label to the bottom-right of the classroom root view as soon as it
 * is constructed. It then rewrites the label from each heartbeat. Every other state callback
 * leaves the label alone. The activity must already have a FudaoRootView with id rootView in its
 * layout when this object is created.
 */
package com.allalix.fudaoagora.corev1.supervise

import android.util.TypedValue
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.fudao.v1.ClassRoomError
import com.allalix.fudao.v1.api.entity.RoomHeartBeatResp
import com.allalix.fudaoagora.corev1.fudao.IState
import com.allalix.fudaoagora.corev1.fudao.view.FudaoRootView
import com.allalix.hfs.fudao.mvp.BaseActivity
import kotlin.math.roundToInt
import org.jetbrains.anko.dip

class SuperviseClassroomStateImpl(private val activity: BaseActivity) : IState {

    /**
     * Assigned in init, so it is always set before any callback can use it.
     */
    private lateinit var timeView: TextView

    init {
        addTimeView()
    }

    /**
     * The "--" placeholder stays until the first heartbeat. The label is 80dp wide, inset 18dp
     * from the right and 68dp from the bottom.
     */
    private fun addTimeView() {
        timeView = TextView(activity).apply {
            this.text = "本节课上课时长：--分钟"
            this.background = resources.getDrawable(R.drawable.fd_classroom_time_bg)
            this.gravity = Gravity.CENTER
            setPadding(dip(2),
                    dip(2),
                    dip(2),
                    dip(2))
            setTextColor(resources.getColor(R.color.c01))
            this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
        }
        val layParams = RelativeLayout.LayoutParams(activity.dip(80), RelativeLayout.LayoutParams.WRAP_CONTENT)
        layParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        layParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        // applyDimension returns a float pixel size; toInt truncates it, for example 18dp at
        // density 1.5 gives 27px.
        layParams.rightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                18f, activity.resources.displayMetrics).toInt()
        layParams.bottomMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                68f, activity.resources.displayMetrics).toInt()
        // findViewById is assigned to a non-null type, so a layout without this id fails here
        // during construction.
        val rootView: FudaoRootView = activity.findViewById(R.id.rootView)
        rootView.addView(timeView, layParams)
    }


    /**
     * This and the following error, lifecycle and class-phase callbacks are empty, so the label
     * keeps its last value through errors, pauses and class end.
     */
    override fun onFatalError(error: ClassRoomError) {
    }

    override fun onNetworkError(error: ClassRoomError) {
    }

    override fun onWarning(error: ClassRoomError) {
    }

    override fun onError(error: ClassRoomError) {
    }

    override fun onStop() {

    }

    override fun onRecover() {

    }

    override fun onClassPause() {

    }

    override fun onClassResume() {

    }

    override fun onClassEnd() {
    }

    override fun onIdle() {
    }

    override fun onClassStart() {
    }

    override fun onReconnect() {
    }

    override fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        updateTimeText(heartBeat.duration)
    }

    /**
     * The duration is divided by 60 and shown as whole minutes, rounded to nearest with halves
     * going up. For example, 89 gives 1.48, which shows 1. 90 gives 1.5, which shows 2.
     */
    private fun updateTimeText(duration: Long) {
        val time = duration.toFloat()
        val minutes = (time / 60f).roundToInt()
        timeView.text = "本节课上课时长：${minutes}分钟"
    }
}
