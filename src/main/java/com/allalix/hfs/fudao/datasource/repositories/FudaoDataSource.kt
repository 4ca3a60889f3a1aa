/*
 * Declares class-session actions keyed by a String classId: submitting a score, a per-index scored
 * detail or a list of selected ids, updating status, deleting a record, reporting used coursewares
 * and posting a picture. It also declares a plain file upload and a today's-period lookup keyed by
 * sessionId and an Int startTime. Each call returns an RxJava Flowable, and all but uploadFile
 * wrap their payload in an HfsResult.
 */
package com.allalix.hfs.fudao.datasource.repositories

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PostPictureResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TodayPeriodInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.PictureInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.UsedCoursewaresInfos
import io.reactivex.Flowable
import java.io.File

interface FudaoDataSource {

    fun submitScoreDetail(classId: String, index: Int, description: String, score: Float, remark: String): Flowable<HfsResult<Any>>

    fun submitSelectedIds(classId: String, selectedIds: List<Int>, remark: String): Flowable<HfsResult<Any>>

    fun updateStatus(classId: String, status: Int): Flowable<HfsResult<Any>>

    fun submitScore(classId: String, score: Float, remark: String): Flowable<HfsResult<Any>>

    fun deleteRecord(classId: String, type: Int): Flowable<HfsResult<Any>>

    /**
     * Emits a bare String with no HfsResult envelope, so the caller has no result code to check.
     */
    fun uploadFile(file: File): Flowable<String>

    fun reportUsedCoursewares(classId: String, coursewareInfos: UsedCoursewaresInfos): Flowable<HfsResult<Any>>

    fun getTodayPeriodInfo(sessionId: String, startTime: Int): Flowable<HfsResult<TodayPeriodInfo>>

    fun postPicture(classId: String, pictureInfo: PictureInfo): Flowable<HfsResult<PostPictureResult>>
}
