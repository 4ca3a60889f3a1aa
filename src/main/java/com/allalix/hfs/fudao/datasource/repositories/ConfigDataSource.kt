package com.allalix.hfs.fudao.datasource.repositories

import com.allalix.hfs.fudao.datasource.channel.api.entities.BpConfig
import com.allalix.hfs.fudao.datasource.channel.api.entities.MsmFpServer
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.AppIcons
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.AppointmentConfig
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassConfig
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonResourceConfig
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TCPGateInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.UpMicConfigResp
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.VideoRoomToken
import io.reactivex.Flowable

/**
 * getTcpGateInfos is the only method here whose list is not wrapped in HfsResult, so there is no
 * result envelope to check. getMsmFpServerForPlatform differs from getMsmFpServer only by the
 * extra platform string. The other configs take no arguments.
 */
interface ConfigDataSource {

    /**
     * 获取多个tcp gate网关
     */
    fun getTcpGateInfos(): Flowable<List<TCPGateInfo>>

    /**
     * 获取登录服务器
     */
    fun getMsmFpServer(area: String): Flowable<HfsResult<MsmFpServer>>

    /**
     * 获取视频连接数据。
     */
    fun getVideoRoomToken(studentId: String, channelId: String): Flowable<HfsResult<VideoRoomToken>>

    /**
     * 获取课程相关的配置信息
     */
    fun getClassConfig(): Flowable<HfsResult<ClassConfig>>

    /**
     * 获取登录服务器(指定平台)
     */
    fun getMsmFpServerForPlatform(area: String,platform:String): Flowable<HfsResult<MsmFpServer>>


    /**
     * 获取预约上课相关的配置
     */
    fun getAppointmentConfig(): Flowable<HfsResult<AppointmentConfig>>

    /**
     * 获取bp相关的配置
     */
    fun getBpConfig(): Flowable<HfsResult<BpConfig>>

    /**
     * 获取首页对应的Icon
     */
    fun getAppIcons(): Flowable<HfsResult<AppIcons>>

    /**
     * 获取课程资源配置
     */
    fun getLessonResourceConfig():Flowable<HfsResult<LessonResourceConfig>>

    /**
     * 上麦
     */
    fun getUpMicConfig():Flowable<HfsResult<UpMicConfigResp>>
}
