/*
 * Declares Retrofit endpoints for career content, each returning an RxJava Flowable of a
 * YxHttpResult envelope; no request goes out until the Flowable is subscribed. The calls fall into
 * groups: listing and detailing schools, loading and submitting a question paper, loading and
 * submitting a subject screening tool, and reporting video watch time, views, quality score and
 * play information. GET calls carry their inputs as query parameters, while POST calls send a
 * request object as the body, serialized by the converter the Retrofit instance uses. Submissions
 * typed YxHttpResult<Object> leave the payload untyped, so callers can only inspect the envelope.
 */
package com.allalix.yxrequest.career.school;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.career.school.entity.Caniuse;
import com.allalix.yxrequest.career.school.entity.CareerReport;
import com.allalix.yxrequest.career.school.entity.CareerSchoolDetail;
import com.allalix.yxrequest.career.school.entity.CareerSchoolListEntity;
import com.allalix.yxrequest.career.school.entity.CareerXtPlayEntity;
import com.allalix.yxrequest.career.school.entity.CountBrowseEntity;
import com.allalix.yxrequest.career.school.entity.QuestionEntity;
import com.allalix.yxrequest.career.school.entity.VideoCountScore;
import com.allalix.yxrequest.career.school.request.CountBrowse;
import com.allalix.yxrequest.career.school.request.CountScore;
import com.allalix.yxrequest.career.school.request.PowerIdBody;
import com.allalix.yxrequest.career.school.request.SubmitAnswer4ElectiveReq;
import com.allalix.yxrequest.career.school.request.SubmitAnswerReq;
import com.allalix.yxrequest.career.school.request.WatchTime;

import io.reactivex.Flowable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Every path starts with a slash, so Retrofit resolves it against the root of the base URL and
 * drops any path segment the base carries. getSchoolList may receive a null parentId, in which
 * case Retrofit leaves the menuId query out entirely; the other GET parameters are annotated
 * not-null. The screening tool has two submit calls. submitElectiveAnswer takes a
 * SubmitAnswer4ElectiveReq and returns an untyped payload. submitUnlimitedElectiveAnswer takes the
 * same SubmitAnswerReq type as submitPaperAnswer and returns a CareerReport, so choosing one or
 * the other changes both the body shape and the parsed result.
 */
@BaseUrl(
        baseUrl = "https://career-api.example"
)
public interface SchoolService {

    /**
     * 查询学涯院校列表
     *
     * @param parentId 学涯院校列表的菜单节点 id
     * @return 学涯院校列表
     */
    @GET("/api/m/v2/xt/list")
    @NotNull
    Flowable<YxHttpResult<CareerSchoolListEntity>> getSchoolList(
            @Query("menuId") @Nullable String parentId);

    /**
     * 学涯院校详情
     *
     * @param xtId 学涯院校id
     */
    @GET("/api/m/v1/xt/detail")
    @NotNull
    Flowable<YxHttpResult<CareerSchoolDetail>> getSchoolDetail(
            @Query("xt_id") @NotNull String xtId);

    /////////////	学涯   # 学涯试卷类交互 (雷达图、工具箱卡片题) 			/////////////////////
    /**
     * 获取问卷所有问题
     *
     * @param paperId 问卷ID
     * @return 问卷问题和选项
     */
    @GET("/api/v2/paper/questions")
    @NotNull
    Flowable<YxHttpResult<QuestionEntity>> getPaperQuestions(
            @Query("paper_id") @NotNull String paperId);


    /**
     * 提交学涯试卷（雷达图、工具箱卡片题)
     */
    @POST("/api/v2/paper/submit")
    @NotNull
    Flowable<YxHttpResult<Object>> submitPaperAnswer(
            @Body @NotNull SubmitAnswerReq body);

    ///////////////////// 学涯  --	学科类交互（筛选题）	///////////////////////
    /**
     * 获取筛选题所有问题
     *
     * @param caniuseId 筛选题 ID
     * @return 筛选题问题和选项
     */
    @GET("/api/m/v1/tool/caniuse")
    @NotNull
    Flowable<YxHttpResult<Caniuse>> getCaniuse(
            @Query("tool_id") @NotNull String caniuseId);

    /**
     * 提交学科筛选题（筛选题）
     *
     * @param answerJson 筛选题答案
     */
    @POST("/api/m/v1/tool/xk/submit")
    @NotNull
    Flowable<YxHttpResult<Object>> submitElectiveAnswer(
            @Body @NotNull SubmitAnswer4ElectiveReq answerJson);

    /**
     * 提交无限制专业测试模型的答案
     *
     * @param answerJson 筛选题答案
     * @return 测评报告
     */
    @POST("/api/m/v1/tool/xk/submit/unlimit")
    @NotNull
    Flowable<YxHttpResult<CareerReport>> submitUnlimitedElectiveAnswer(
            @Body @NotNull SubmitAnswerReq answerJson);

    /////////////////////	学涯 # 学涯视频类交互 		///////////////////////
    /**
     * + 提交视频学习时长
     * + -> /api/report/video/watchtime
     *
     * @param body       请求体
     */
    @POST("/api/report/video/watchtime")
    @NotNull
    Flowable<YxHttpResult<Object>> reportWatchTime(
            @Body @NotNull WatchTime body);

    /**
     * + 提交浏览量
     * + -> /api/m/v1/count/browse
     *
     * @param body       请求体
     */
    @POST("/api/m/v1/count/browse")
    @NotNull
    Flowable<YxHttpResult<CountBrowseEntity>> submitCountBrowse(
            @Body @NotNull CountBrowse body);

    /**
     * 提交视频网络质量和点赞
     * + -> /api/m/v1/count/score
     *
     * @param body       请求体
     */
    @POST("/api/m/v1/count/score")
    @NotNull
    Flowable<YxHttpResult<VideoCountScore>> submitCountScore(
            @Body @NotNull CountScore body);

    /**
     * 获取 AI播放信息
     * + -> /api/m/v2/xt/play
     *
     * @param body       请求体
     */
    @POST("/api/m/v2/xt/play")
    @NotNull
    Flowable<YxHttpResult<CareerXtPlayEntity>> playXt(
            @Body @NotNull PowerIdBody body);
}
