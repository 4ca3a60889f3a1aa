package com.allalix.fudaoagora.corev3.fudao.tools

import android.app.Activity
import android.view.View
import com.allalix.fudao.v3.api.entity.RoomHeartBeatResp

/**
 * Icon is created at construction, so every info tool gets the details icon without overriding
 * iconView.
 */
abstract class BaseInfoTool(val mActivity: Activity) : BaseTool(mActivity) {

    /**
     * Starts at 0 until a subclass records a heartbeat time.
     */
    var heartBeatTime: Long = 0

    abstract fun showMessage(message: String, disappear: Boolean)

    abstract fun onStartTime(startTime: Long)

    abstract fun onRoomTimeTick(duration: Long)

    abstract fun onHeartBeat(heartBeat: RoomHeartBeatResp)

    override var iconView: View? = createIconView(mActivity, com.aifudaolib.R.drawable.connectclass_icon_details)
}
