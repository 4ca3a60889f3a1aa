/*
 * Base for tools that show session info. Subclasses react to connection state, start time, elapsed
 * time and heartbeat responses. This class owns a details icon view and exposes the host activity.
 */
package com.allalix.fudaoagora.corev1.fudao.tools

import android.app.Activity
import android.view.View
import com.aifudaolib.R
import com.allalix.fudao.v1.api.entity.RoomHeartBeatResp

abstract class BaseInfoTool(private val mActivity: Activity) : BaseTool(mActivity) {

    abstract fun onStateChanged(state: String, isConnected: Boolean)

    abstract fun updateStartTime(startTimestamp: Long)

    abstract fun updateElapsed(elapsed: Long)

    abstract fun onHeartBeat(resp: RoomHeartBeatResp)

    var heartBeatTime = 0L
    override fun setView(view: View?) {
        detailsIcon = view
    }

    override fun getView(): View? {
        return detailsIcon
    }

    fun getHostActivity(): Activity {
        return mActivity
    }

    /**
     * Created once at construction; BaseTool.reset() nulls it through setView.
     */
    private var detailsIcon: View? = createImageView(mActivity, R.drawable.connectclass_icon_details)


}
