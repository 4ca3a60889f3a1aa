/*
 * Declares the calls around a live classroom: fetching a connection token and reporting entry and
 * exit, each selected by the scheduler id String; the token and entry calls also carry a
 * serverTime Long.
 */
package com.allalix.hfs.fudao.datasource.repositories

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassroomToken
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import io.reactivex.Flowable

/**
 * 获取教室连接必须的配置数据
 */
interface ClassroomDataSource {
    /**
     * Each of these calls has a WithType twin that adds an Int type.
     */
    fun getClassroomToken(classschedulerId: String,serverTime: Long):Flowable<HfsResult<ClassroomToken>>
    //type 1.圆桌会客室 2. 话题会所
    fun getClassroomTokenWithType(classschedulerId: String,serverTime: Long, type:Int):Flowable<HfsResult<ClassroomToken>>

    /**
     * 离开直播间之前需要调用这个方法（向服务器发送状态）
     * 课程ID
     */
    fun exitClassroom(classschedulerId: String):Flowable<HfsResult<Any>>

    /**
     * 进入教室之前需要调用这个方法（向服务器发送状态）
     */
    fun notifyClassroom(classschedulerId:String, serverTime: Long): Flowable<HfsResult<Any>>
    //type 1.圆桌会客室 2. 话题会所
    fun notifyClassroomWithType(classschedulerId:String, serverTime: Long,type:Int): Flowable<HfsResult<Any>>
}
