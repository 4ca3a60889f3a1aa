/*
 * Declares reads of remote configuration: app icons, lesson resources, mic, appointment, class and
 * Bp settings, plus server lookups for students and teachers and a video room token.
 */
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

interface ConfigDataSource {
    fun getAppIcons(): Flowable<HfsResult<AppIcons>>
    fun getLessonResourceConfig(): Flowable<HfsResult<LessonResourceConfig>>
    fun getUpMmicConfig(): Flowable<HfsResult<UpMicConfigResp>>
    /**
     * The student lookup needs both a username and a teacher string; the teacher variant below
     * takes only a username.
     */
    fun getStudentFpServer(username: String, teacher: String): Flowable<HfsResult<MsmFpServer>>
    fun getAppointmentConfig(): Flowable<HfsResult<AppointmentConfig>>
    fun getBpConfig(): Flowable<HfsResult<BpConfig>>
    fun getTeacherFpServer(username: String): Flowable<HfsResult<MsmFpServer>>
    fun getClassConfig(): Flowable<HfsResult<ClassConfig>>
    fun getVideoRoomToken(userId: String, roomName: String): Flowable<HfsResult<VideoRoomToken>>
    /**
     * Only member whose stream carries a plain List instead of an HfsResult, so callers get no
     * result wrapper to unwrap here.
     */
    fun getTcpGateInfos(): Flowable<List<TCPGateInfo>>
}
