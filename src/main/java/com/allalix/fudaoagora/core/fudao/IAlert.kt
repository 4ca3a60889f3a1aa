package com.allalix.fudaoagora.core.fudao

import com.allalix.fudao.api.entity.RoomHeartBeatResp
import com.allalix.fudao.classroom.ServerQoS

/** 提示方法的封装
 */
interface IAlert {

    /**
     * 隐藏弹窗的接口
     */
    fun hideAlert()

    /**
     * 关闭弹窗的接口
     */
    fun dismissAlert()

    /**
     * 退出辅导
     */
    fun exitFudao(onExit: (() -> Unit)?, onCancel: (() -> Unit)? = {})

    /**
     * 通信质量回调
     */
    fun onQosChanged(serverQoS: ServerQoS)

    /**
     * 心跳回调
     */
    fun onHeartBeat(resp: RoomHeartBeatResp)
}
