/*
 * Declares the HTTP endpoints for wrong-question features as a Retrofit interface. They cover
 * paged wrong items by subject, items and statistics per semester or exam, mastery marks, print
 * status, answer-check counts, the overview, unlock state and notes. Most methods return an RxJava
 * Flowable of YxHttpResult, so a request runs only once it is subscribed to. The semester and exam
 * item lookups also come as Call variants for direct execute or enqueue. Several paths serve more
 * than one method, and those methods differ only in HTTP verb or return type.
 */
package com.allalix.yxrequest.wrongItems;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.wrongItems.entity.AddNoteRep;
import com.allalix.yxrequest.wrongItems.entity.ErrorLockedDetailEntity;
import com.allalix.yxrequest.wrongItems.entity.WrongDownInfo;
import com.allalix.yxrequest.wrongItems.entity.WrongExportModel;
import com.allalix.yxrequest.wrongItems.entity.WrongItem;
import com.allalix.yxrequest.wrongItems.entity.WrongStatistics;
import com.allalix.yxrequest.wrongItems.entity.WrongSubject;
import com.allalix.yxrequest.wrongItems.entity.XuebaTimes;
import com.allalix.yxrequest.wrongItems.request.MarkReq;
import com.allalix.yxrequest.wrongItems.request.NoteReq;
import com.allalix.yxrequest.wrongItems.request.UnlockReq;
import com.allalix.yxrequest.wrongItems.request.WrongDownLoadInfoReq;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Each path constant below begins with a slash, so when joined to a Retrofit base URL it replaces
 * any path part of that URL and keeps only the scheme and host.
 */
@BaseUrl(baseUrl = "https://api.example")
public interface WrongItemsService {
    /**
     * Fields of an interface are implicitly public static final, which makes these strings
     * constant expressions that the method annotations may reference.
     */
    String wrongItemsPath = "/v2/wrong-items";
    /**
     * Shared by getExamItems and getExamItemsCall, so a change here moves both the Flowable and
     * the Call variant.
     */
    String examItemsPath = "/v2/wrong-items/exam-items";
    /**
     * Shared in the same way by getSemesterItems and getSemesterItemsCall.
     */
    String semesterItemsPath = "/v2/wrong-items/semester-items";
    String markPath = "/v2/wrong-items/{questionId}/mark";
    /**
     * Unlocking is a POST here, while unlockStatusPath below is read with GET; both return
     * ErrorLockedDetailEntity.
     */
    String unlockSubjectPath = "/v2/wrong-items/unlock-subject";
    String unlockStatusPath = "/v2/wrong-items/unlock-status";
    String notePathAlt = "/v2/wrong-items/{questionId}/note";
    /**
     * Used by addNote with POST and by deleteNote with DELETE; only the verb tells the two
     * requests apart.
     */
    String notePath = "/v2/wrong-items/{questionId}/note";
    String overviewPath = "/v2/wrong-items/overview";
    String xbAnswerCheckTimesPath = "/v2/wrong-items/question/{questionId}/xbanswer-check-times";
    /**
     * Read with GET and a paperId query by getDownloadInfo, and written with PATCH and a request
     * body by updateDownloadInfo.
     */
    String downloadInfoPath = "/v2/wrong-items/download-info";
    /**
     * The statistics endpoints take their subject as subjectName, while the item endpoints use
     * subject, so query names cannot be copied between the two groups.
     */
    String examItemsStatisticsPath = "/v2/wrong-items/exam-items/statistics";
    String semesterItemsStatisticsPath = "/v2/wrong-items/semester-items/statistics";


    /**
     * 获取错题
     *
     * @param subject
     * @param index
     * @return
     */
    @GET(wrongItemsPath)
    Flowable<YxHttpResult<WrongItem>> getWrongItems(@Query("subject") String subject, @Query("index") int index);

    /**
     * 获取学期错题
     *
     * @param subject:科目
     * @param semesterName:学期
     * @return
     */
    @GET(semesterItemsPath)
    Flowable<YxHttpResult<List<WrongExportModel>>> getSemesterItems(@Query("subject") String subject, @Query("semesterName") String semesterName);

    /**
     * 获取考试错题
     *
     * @param subject
     * @param examId
     * @return
     */
    @GET(examItemsPath)
    Flowable<YxHttpResult<List<WrongExportModel>>> getExamItems(@Query("subject") String subject, @Query("examId") String examId);

    /**
     * 获取学期错题(非flawable)
     *
     * @param subject:科目
     * @param semesterName:学期
     * @return
     */
    @GET(semesterItemsPath)
    Call<YxHttpResult<List<WrongExportModel>>> getSemesterItemsCall(@Query("subject") String subject, @Query("semesterName") String semesterName);

    /**
     * 获取考试错题(非flawable)
     *
     * @param subject :科目
     * @param examId
     * @return
     */
    @GET(examItemsPath)
    Call<YxHttpResult<List<WrongExportModel>>> getExamItemsCall(@Query("subject") String subject, @Query("examId") String examId);


    /**
     * 更新打印状态
     *
     * @param body
     * @return
     */
    @PATCH(downloadInfoPath)
    Flowable<YxHttpResult> updateDownloadInfo(@Body WrongDownLoadInfoReq body);


    /**
     * 修改掌握状态
     *
     * @param questionId
     * @param markReq
     * @return
     */
    @PATCH(markPath)
    Flowable<YxHttpResult> updateMark(@Path("questionId") String questionId, @Body MarkReq markReq);

    /**
     * 获取打印状态
     *
     * @param paperId
     * @return
     */
    @GET(downloadInfoPath)
    Flowable<YxHttpResult<WrongDownInfo>> getDownloadInfo(@Query("paperId") String paperId);

    /**
     * 学霸答案点击次数
     *
     * @param questionId
     * @return
     */
    @GET(xbAnswerCheckTimesPath)
    Flowable<YxHttpResult<XuebaTimes>> getXbAnswerCheckTimes(@Path("questionId") String questionId);


    /**
     * 获取封锁卡片
     *
     * @return
     */
    @GET(overviewPath)
    Flowable<YxHttpResult<List<WrongSubject>>> getOverview();

    /**
     * 获取封锁科目
     *
     * @return
     */
    @GET(unlockStatusPath)
    Flowable<YxHttpResult<ErrorLockedDetailEntity>> getUnlockStatus();


    /**
     * 解锁科目
     *
     * @param body
     * @return
     */
    @POST(unlockSubjectPath)
    Flowable<YxHttpResult<ErrorLockedDetailEntity>> unlockSubject(@Body UnlockReq body);


    /**
     * 添加笔记
     *
     * @param questionId
     * @return
     */
    @POST(notePath)
    Flowable<YxHttpResult<AddNoteRep>> addNote(@Path("questionId") String questionId, @Body NoteReq body);

    /**
     * 删除笔记
     *
     * @param questionId
     * @return
     */
    @DELETE(notePath)
    Flowable<YxHttpResult> deleteNote(@Path("questionId") String questionId);


    /**
     * 获取考试统计信息
     * @param examId
     * @param subjectName
     * @return
     */
    @GET(examItemsStatisticsPath)
    Flowable<YxHttpResult<WrongStatistics>> getExamStatistics(
            @Query("examId") String examId,
            @Query("subjectName") String subjectName);

    /**
     * 获取学期统计信息
     * @param semesterName
     * @param subjectName
     * @return
     */
    @GET(semesterItemsStatisticsPath)
    Flowable<YxHttpResult<WrongStatistics>> getSemesterStatistics(
            @Query("semesterName")String semesterName,
            @Query("subjectName")String subjectName);

}
