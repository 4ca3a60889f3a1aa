/*
 * Implements FudaoDataSource by forwarding each call to one of two injected collaborators:
 * PlaybacksService for the sid-keyed submissions and the daily period lookup, and
 * KSCloudDataSource for file uploads. Seven of the nine methods pass the service's Flowable
 * through filterMap(false) with an identity lambda; postPicture and uploadFile return their
 * collaborator's Flowable unchanged. The class keeps no state beyond the two dependencies, so its
 * calls need no particular order.
 */
package com.allalix.hfs.fudao.datasource.repositories.impl

import com.allalix.hfs.fudao.datasource.filterMap
import com.allalix.hfs.fudao.datasource.channel.api_v1.PlaybacksService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PostPictureResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TodayPeriodInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.ClassFeedback
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.ErrorReport
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.PayBean
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.PictureInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.PlaybackCommentParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.UsedCoursewaresInfos
import com.allalix.hfs.fudao.datasource.repositories.FudaoDataSource
import com.allalix.hfs.fudao.datasource.repositories.KSCloudDataSource
import io.reactivex.Flowable
import java.io.File

class FudaoRepository(private val playbacksService: PlaybacksService,
                      private val ksCloudDataSource: KSCloudDataSource) : FudaoDataSource {
    /**
     * The Int payload is wrapped in a PayBean and sent through submitPayoff, not a delete call;
     * the lambda returns each value as it is.
     */
    override fun deleteRecord(sid: String, payload: Int): Flowable<HfsResult<Any>> {
        return playbacksService.submitPayoff(sid, PayBean(payload))
                .filterMap(false) { it }
    }

    /**
     * Without filterMap, the caller gets the service's stream exactly as emitted.
     */
    override fun postPicture(sid: String, pictureInfo: PictureInfo): Flowable<HfsResult<PostPictureResult>> {
        return playbacksService.uploadUsedPicture(sid, pictureInfo)
    }

    override fun updateStatus(sid: String, coursewareSatisfaction: Int): Flowable<HfsResult<Any>> {
        return playbacksService.submitFeedback(sid, ClassFeedback(coursewareSatisfaction))
                .filterMap(false) { it }
    }

    override fun reportUsedCoursewares(sid: String, usedCoursewaresInfos: UsedCoursewaresInfos): Flowable<HfsResult<Any>> {
        return playbacksService.submitUsedCoursewares(sid, usedCoursewaresInfos).filterMap(false) { it }
    }

    /**
     * The point list and description travel together as one ErrorReport body; an empty list is
     * passed on as is.
     */
    override fun submitSelectedIds(sid: String, errReportPoints: List<Int>, errReportDescription: String): Flowable<HfsResult<Any>> {
        return playbacksService.submitErrorReport(sid, ErrorReport(errReportPoints, errReportDescription)).filterMap(false) { it }
    }

    override fun submitScore(sid: String, judgementScore: Float, comment: String): Flowable<HfsResult<Any>> {
        // Named arguments leave lessonType and teacherInfoId at PlaybackCommentParam's defaults; the comment
        // text is sent as studentJudgementComment.
        return playbacksService.submitPlaybackComment(sid, PlaybackCommentParam(studentJudgementScore = judgementScore, studentJudgementComment = comment))
                .filterMap(false) { it }
    }

    /**
     * All four values are passed positionally, so their order must match PlaybackCommentParam's
     * constructor parameters.
     */
    override fun submitScoreDetail(sid: String, id: Int, teacherId: String, judgementScore: Float, comment: String): Flowable<HfsResult<Any>> {
        return playbacksService.submitPlaybackComment(sid, PlaybackCommentParam(id, teacherId, judgementScore, comment))
                .filterMap(false) { it }
    }

    /**
     * This is the only method that does not use playbacksService.
     */
    override fun uploadFile(file: File): Flowable<String> {
        return ksCloudDataSource.uploadFileAndGetUrl(file)
    }

    /**
     * No sid is sent here; the request is keyed by the student username, and the Int date is
     * passed on unchanged.
     */
    override fun getTodayPeriodInfo(studentUsername: String, date: Int): Flowable<HfsResult<TodayPeriodInfo>> {
        return playbacksService.getTodayPeriods(studentUsername, date)
                .filterMap(false) { it }
    }
}
