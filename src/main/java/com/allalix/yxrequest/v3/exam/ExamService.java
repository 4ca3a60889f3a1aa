/*
 * Retrofit endpoints for exam score reports: exam lists and briefs, whole-exam and per-paper
 * overviews, LianKao diagnostics, same-group benchmarking, score trends, question and knowledge
 * statistics, and member and purchase guide pages. Path templates are the constants below;
 * Retrofit fills {examId} and {paperId} from @Path arguments and appends filters such as
 * groupType, start and limit as query parameters. Many methods also send a boolean as the checkYlt
 * header, which the method docs describe as the HTTP cache switch. Each call returns an RxJava
 * Flowable of YxHttpResult, and the interface carries the same BaseUrl value as CityExamService.
 */
package com.allalix.yxrequest.v3.exam;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.exam.entity.ExamKnowledge;
import com.allalix.yxrequest.exam.entity.PaperAnswer;
import com.allalix.yxrequest.exam.entity.PaperKnowledge;
import com.allalix.yxrequest.exam.entity.TeacherComment;
import com.allalix.yxrequest.exam.entity.Trend;
import com.allalix.yxrequest.messages.entity.ScoreEvaluationDetail;
import com.allalix.yxrequest.v3.exam.entity.ExamBrief;
import com.allalix.yxrequest.v3.exam.entity.ExamOverView;
import com.allalix.yxrequest.v3.exam.entity.ExamPaperAnalysis;
import com.allalix.yxrequest.v3.exam.entity.ExamPaperKnowledgeState;
import com.allalix.yxrequest.v3.exam.entity.ExamPaperQuestionLostAnalysis;
import com.allalix.yxrequest.v3.exam.entity.ExamPaperQuestionScore;
import com.allalix.yxrequest.v3.exam.entity.ExamPublishStatus;
import com.allalix.yxrequest.v3.exam.entity.GossipReportsOverview;
import com.allalix.yxrequest.v3.exam.entity.GossipReportsProgressRank;
import com.allalix.yxrequest.v3.exam.entity.GuideM1;
import com.allalix.yxrequest.v3.exam.entity.GuideM2D1;
import com.allalix.yxrequest.v3.exam.entity.GuideM2D2;
import com.allalix.yxrequest.v3.exam.entity.GuideM3D1;
import com.allalix.yxrequest.v3.exam.entity.GuideM3D2;
import com.allalix.yxrequest.v3.exam.entity.GuideM3D3;
import com.allalix.yxrequest.v3.exam.entity.GuideM3D4;
import com.allalix.yxrequest.v3.exam.entity.HistoryExam;
import com.allalix.yxrequest.v3.exam.entity.ItemQuesScore;
import com.allalix.yxrequest.v3.exam.entity.LianKaoAnalysis;
import com.allalix.yxrequest.v3.exam.entity.LianKaoReport;
import com.allalix.yxrequest.v3.exam.entity.LianKaoSingleOverview;
import com.allalix.yxrequest.v3.exam.entity.M3Choice;
import com.allalix.yxrequest.v3.exam.entity.PaperQuestionDetail;
import com.allalix.yxrequest.v3.exam.entity.SameGroupAnalysis;
import com.allalix.yxrequest.v3.exam.entity.ScoreTrend;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * YxHttpResult here comes from com.allalix.networkmodule.request, not from com.allalix.network as
 * in CityExamService. Moving a method between the two interfaces therefore changes its result
 * type.
 */
@BaseUrl(baseUrl = "https://exam-api.example")
public interface ExamService {
    /**
     * Read by getLianKaoReportOverview; e.g. useCache true, examId "e1" and groupType -1 send the
     * header checkYlt: true to /v3/exam/e1/liankao-report/overview?groupType=-1.
     */
    String LIANKAO_REPORT_OVERVIEW_PATH = "/v3/exam/{examId}/liankao-report/overview";
    /**
     * Read by getLianKaoSameGroupAnalysis, which passes only the cache flag and examId, with no
     * groupType, and returns the same LianKaoAnalysis type as the per-paper form below.
     */
    String LIANKAO_REPORT_SAME_GROUP_PATH = "/v3/exam/{examId}/liankao-report/same-group-analysis";
    /**
     * Spelled with the singular 'paper' segment, unlike the 'papers' in most per-paper paths here,
     * so per-paper templates cannot be made by swapping a suffix; read by
     * getSinglePaperLianKaoReportOverview.
     */
    String SINGLE_PAPER_LIANKAO_REPORT_OVERVIEW_PATH = "/v3/exam/{examId}/paper/{paperId}/liankao-report/overview";
    /**
     * Read by getPaperLianKaoSameGroupAnalysis with the examId and paperId path values and the
     * cache header, and no query parameters.
     */
    String PAPER_LIANKAO_REPORT_SAME_GROUP_PATH = "/v3/exam/{examId}/papers/{paperId}/liankao-report/same-group-analysis";
    /**
     * Read by getPaperQuestionList, which returns a list of ItemQuesScore for the paper; only the
     * two path values and the cache header are sent.
     */
    String PAPER_QUESTION_LIST_PATH = "/v3/exam/{examId}/papers/{paperId}/question-list";
    /**
     * Read by getPaperQuestionDetail, whose request names only the exam and the paper, with no
     * question id, plus the cache header.
     */
    String PAPER_QUESTION_DETAIL_PATH = "/v3/exam/{examId}/papers/{paperId}/question-detail";
    /**
     * Read by getPaperAnswerPicture, which sends no cache header and puts the question id in the
     * pid query; e.g. e1, p2, q3 give /v3/exam/e1/papers/p2/answer-picture?pid=q3.
     */
    String PAPER_ANSWER_PICTURE_PATH = "/v3/exam/{examId}/papers/{paperId}/answer-picture";
    /**
     * getImportantExamTrends repeats this path as a string literal instead of naming the constant,
     * so a change here must be copied there to affect the request.
     */
    String IMPORTANT_EXAM_TRENDS_PATH = "/v3/exam/important-exam-trends";
    /**
     * Read by getTeacherComments with start and limit as query values and no cache header; e.g.
     * start 20 and limit 10 give /v3/exam/comments?start=20&limit=10.
     */
    String EXAM_COMMENTS_PATH = "/v3/exam/comments";
    /**
     * Puts examId after 'report', unlike EXAM_OVERVIEW_PATH's /v3/exam/{examId}/overview; read by
     * getScoreEvaluationDetail, whose result type comes from the messages entity package, without
     * a cache header.
     */
    String SCORE_REPORT_OVERVIEW_PATH = "/v3/exam/report/{examId}/overview";
    /**
     * Has no 'papers' segment between the two ids; e.g. e1 and p2 give
     * /v3/exam/e1/p2/knowledge-analysis, read by getPaperKnowledgeAnalysis.
     */
    String PAPER_KNOWLEDGE_ANALYSIS_PATH = "/v3/exam/{examId}/{paperId}/knowledge-analysis";

    String KNOWLEDGE_ANALYSIS_PATH = "/v3/exam/{examId}/knowledge-analysis";
    /**
     * Read by getExamPublishStatus, which sends examId alone and no checkYlt header.
     */
    String PUBLISH_STATUS_PATH = "/v3/exam/{examId}/publish-status";
    /**
     * signExam builds its path as EXAM_PATH + "/{examId}/sign-status", a compile-time constant the
     * annotation accepts, so changing this value also moves the sign endpoint, which is posted
     * with no body.
     */
    String EXAM_PATH = "/v3/exam";
    /**
     * Read by getHistoryExams with start and limit queries and no cache header; the reply is one
     * HistoryExam object rather than a list.
     */
    String EXAM_LIST_PATH = "/v3/exam/list";

    /**
     * Read by getExamBrief, which sends its includeSubject int as the withSubPapers query; e.g.
     * examId e1 and 1 give /v3/exam/e1/brief?withSubPapers=1.
     */
    String EXAM_BRIEF_PATH = "/v3/exam/{examId}/brief";
    /**
     * Read by getGossipReportsOverview with examId only, no groupType and no cache header; the
     * per-paper form below returns the same GossipReportsOverview type.
     */
    String GOSSIP_REPORTS_OVERVIEW_PATH = "/v3/exam/{examId}/gossip-reports/overview";
    /**
     * Read by getPaperGossipReportsOverview, which adds paperId to the path and otherwise matches
     * the whole-exam call.
     */
    String PAPER_GOSSIP_REPORTS_OVERVIEW_PATH = "/v3/exam/{examId}/papers/{paperId}/gossip-reports/overview";
    /**
     * Read by getGossipReportsProgressRank, which sends groupType as a query but no cache header.
     */
    String GOSSIP_REPORTS_PROGRESS_RANK_PATH = "/v3/exam/{examId}/gossip-reports/progress-rank";
    /**
     * Per-paper form of the progress rank; getPaperGossipReportsProgressRank returns the same
     * GossipReportsProgressRank type and also takes groupType.
     */
    String PAPER_GOSSIP_REPORTS_PROGRESS_RANK_PATH = "/v3/exam/{examId}/papers/{paperId}/gossip-reports/progress-rank";
    /**
     * Read by getExamOverview with the cache header; a separate endpoint from
     * SCORE_REPORT_OVERVIEW_PATH, with its own result type ExamOverView.
     */
    String EXAM_OVERVIEW_PATH = "/v3/exam/{examId}/overview";
    /**
     * Read by getSameGroupAnalysis; this path and the next three all map to SameGroupAnalysis, and
     * each of their calls takes the cache flag and groupType.
     */
    String SAME_GROUP_ANALYSIS_PATH = "/v3/exam/{examId}/same-group-analysis";//全科考试对标
    /**
     * Read by getLianKaoSameGroupLevelAnalysis even though the path itself has no liankao-report
     * segment.
     */
    String SAME_GROUP_LEVEL_ANALYSIS_PATH = "/v3/exam/{examId}/same-group-level-analysis";//全科试卷分段
    String PAPER_SAME_GROUP_ANALYSIS_PATH = "/v3/exam/{examId}/papers/{paperId}/same-group-analysis";//单科试卷对标
    /**
     * Read by getPaperSameGroupLevelAnalysis, which binds its examPaperId parameter to {examId}
     * the same way.
     */
    String PAPER_SAME_GROUP_LEVEL_ANALYSIS_PATH = "/v3/exam/{examId}/papers/{paperId}/same-group-level-analysis";//单科试卷分段
    /**
     * Read by getExamScoreTrends, where examId is a query rather than a path value and the
     * numberTrendVo argument goes out as groupType; e.g. e1 and 0 give
     * /v3/exam/trends?examId=e1&groupType=0.
     */
    String EXAM_TRENDS_PATH = "/v3/exam/trends";
    /**
     * Read by getPaperSubjectTrends, which returns a list of ScoreTrend like the whole-exam trends
     * call but takes paperId in the path and no groupType.
     */
    String PAPER_SUBJECT_TRENDS_PATH = "/v3/exam/{examId}/papers/{paperId}/subject-trends";
    /**
     * Read by getMembersGuide, the only score-reports guide call here that sends the cache header;
     * it returns GuideM1.
     */
    String MEMBERS_GUIDE_PATH = "/v3/exam/{examId}/score-reports/members/guide";
    /**
     * Read by getGoodStudentGuide, returning GuideM2D1; this guide call and the five after it take
     * examId alone.
     */
    String GOOD_STUDENT_GUIDE_PATH="/v3/exam/{examId}/score-reports/not-members/guide/good-student";
    /**
     * Read by getNormalStudentGuide, returning GuideM2D2.
     */
    String NORMAL_STUDENT_GUIDE_PATH="/v3/exam/{examId}/score-reports/not-members/guide/normal-student";
    /**
     * Read by getGoodLevelPurchaseGuide; the four purchase-guide paths each map to their own type,
     * GuideM3D1 through GuideM3D4 in this order.
     */
    String GOOD_LEVEL_PURCHASE_GUIDE_PATH = "/v3/exam/{examId}/score-reports/not-members/purchase-guide/good-level";
    /**
     * Read by getBadLevelPurchaseGuide, returning GuideM3D2.
     */
    String BAD_LEVEL_PURCHASE_GUIDE_PATH =  "/v3/exam/{examId}/score-reports/not-members/purchase-guide/bad-level";
    /**
     * Read by getBestSubjectPurchaseGuide, returning GuideM3D3.
     */
    String BEST_SUBJECT_PURCHASE_GUIDE_PATH = "/v3/exam/{examId}/score-reports/not-members/purchase-guide/best-subject-shining-point";
    /**
     * Read by getWorstSubjectPurchaseGuide, returning GuideM3D4.
     */
    String WORST_SUBJECT_PURCHASE_GUIDE_PATH = "/v3/exam/{examId}/score-reports/not-members/purchase-guide/worst-subject-bad-point";
    /**
     * Shared by the GET getAnalysisSelection and the POST submitAnalysisSelection: M3Choice is
     * both the fetched result and the posted body, and the POST reply uses the raw YxHttpResult
     * type.
     */
    String ANALYSIS_SELECTION_PATH = "/v3/exam/{examId}/score-reports/not-members/analysis-selection";

    /**
     * Read by getPapersAnalysis with the cache header and groupType; e.g. examId e1 and groupType
     * 1 give /v3/exam/e1/papers-analysis?groupType=1.
     */
    String PAPERS_ANALYSIS_PATH = "/v3/exam/{examId}/papers-analysis";
    /**
     * Read by getPaperQuestionsLost, which returns one ExamPaperQuestionLostAnalysis object; this
     * call and the next two take only the cache flag and the two ids.
     */
    String PAPER_QUESTIONS_LOST_PATH = "/v3/exam/{examId}/papers/{paperId}/questions-lost";
    /**
     * Read by getPaperKnowledgeStat, which returns a list of ExamPaperKnowledgeState.
     */
    String PAPER_KNOWLEDGE_STAT_PATH = "/v3/exam/{examId}/papers/{paperId}/knowledge-stat";
    /**
     * Read by getPaperQuestionsScore, which returns a list of ExamPaperQuestionScore.
     */
    String PAPER_QUESTIONS_SCORE_PATH = "/v3/exam/{examId}/papers/{paperId}/questions-score";

    /**
     * 联考诊断报告总览-年级
     * 如果请求中groupType等于-1表示取全部层次
     *
     * @param useCache true: 使用http缓存
     * @param examId 考试ID
     * @param groupType -1-全部层次,0-普通学生,1-优秀学生.
     */
    @GET(LIANKAO_REPORT_OVERVIEW_PATH)
    Flowable<YxHttpResult<LianKaoReport>> getLianKaoReportOverview(@Header("checkYlt") boolean useCache,
                                                                   @Path("examId") String examId,
                                                                   @Query("groupType") int groupType);

    /**
     * 联考诊断报告总览-单科
     * 如果请求中groupType等于-1表示取全部层次
     *
     * @param useCache true: 使用http缓存
     * @param examId 考试ID
     * @param groupType -1-全部层次,0-普通学生,1-优秀学生.
     */
    @GET(SINGLE_PAPER_LIANKAO_REPORT_OVERVIEW_PATH)
    Flowable<YxHttpResult<LianKaoSingleOverview>> getSinglePaperLianKaoReportOverview(@Header("checkYlt") boolean useCache,
                                                                                      @Path("examId") String examId,
                                                                                      @Path("paperId") String paperId,
                                                                                      @Query("groupType") int groupType
    );

    /**
     * 同组学生分段分析
     * 如果请求中groupType等于-1表示取全部层次
     *
     * @param useCache true: 使用http缓存
     * @param examId 考试ID
     * @param groupType -1-全部层次,0-普通学生,1-优秀学生.
     */
    @GET(SAME_GROUP_LEVEL_ANALYSIS_PATH)
    Flowable<YxHttpResult<SameGroupAnalysis>> getLianKaoSameGroupLevelAnalysis(@Header("checkYlt") boolean useCache,
                                                                               @Path("examId") String examId,
                                                                               @Query("groupType") int groupType);

    /**
     * 全科考试对标
     * 如果请求中groupType等于-1表示取全部层次
     *
     * @param useCache true: 使用http缓存
     * @param examId 考试ID
     * @param groupType -1-全部层次,0-普通学生,1-优秀学生.
     */
    @GET(SAME_GROUP_ANALYSIS_PATH)
    Flowable<YxHttpResult<SameGroupAnalysis>> getSameGroupAnalysis(@Header("checkYlt") boolean useCache,
                                                                   @Path("examId") String examId,
                                                                   @Query("groupType") int groupType);

    /**
     * 同组学生分段分析
     * 如果请求中groupType等于-1表示取全部层次
     *
     * @param useCache true: 使用http缓存
     * @param examPaperId 考试试卷ID
     * @param groupType -1-全部层次,0-普通学生,1-优秀学生.
     */
    @GET(PAPER_SAME_GROUP_LEVEL_ANALYSIS_PATH)
    Flowable<YxHttpResult<SameGroupAnalysis>> getPaperSameGroupLevelAnalysis(@Header("checkYlt") boolean useCache,
                                                                             @Path("examId") String examPaperId,
                                                                             @Path("paperId") String paperId,
                                                                             @Query("groupType") int groupType);

    /**
     * 单科试卷对标
     * 如果请求中groupType等于-1表示取全部层次
     *
     * @param useCache true: 使用http缓存
     * @param examPaperId 考试试卷ID
     * @param groupType   -1-全部层次,0-普通学生,1-优秀学生.
     */
    @GET(PAPER_SAME_GROUP_ANALYSIS_PATH)
    Flowable<YxHttpResult<SameGroupAnalysis>> getPaperSameGroupAnalysis(@Header("checkYlt") boolean useCache,
                                                                        @Path("examId") String examPaperId,
                                                                        @Path("paperId") String paperId,
                                                                        @Query("groupType") int groupType);

    /**
     * 全科考试学生答题图片
     *
     * @param examId 考试ID
     * @param paperId 试卷ID
     * @param questionId 试题ID
     */
    @GET(PAPER_ANSWER_PICTURE_PATH)
    Flowable<YxHttpResult<PaperAnswer>> getPaperAnswerPicture(@Path("examId") String examId,
                                                              @Path("paperId") String paperId,
                                                              @Query("pid") String questionId);

    /**
     * 重点考试走势
     */
    @GET("/v3/exam/important-exam-trends")
    Flowable<YxHttpResult<List<Trend>>> getImportantExamTrends();

    /**
     * 联考(题型/难度/知识点)
     *
     * @param examId  考试ID
     */
    @GET(LIANKAO_REPORT_SAME_GROUP_PATH)
    Flowable<YxHttpResult<LianKaoAnalysis>> getLianKaoSameGroupAnalysis(@Header("checkYlt") boolean useCache,
                                                                        @Path("examId") String examId);

    /**
     * 单科考试知识点
     *
     * @param examId 考试ID
     * @param paperId 试卷ID
     */
    @GET(PAPER_LIANKAO_REPORT_SAME_GROUP_PATH)
    Flowable<YxHttpResult<LianKaoAnalysis>> getPaperLianKaoSameGroupAnalysis(@Header("checkYlt") boolean useCache,
                                                                             @Path("examId") String examId,
                                                                             @Path("paperId") String paperId);

    /**
     * 获取考试题目列表
     *
     * @param examId  考试ID
     * @param paperId 试卷ID
     */
    @GET(PAPER_QUESTION_LIST_PATH)
    Flowable<YxHttpResult<List<ItemQuesScore>>> getPaperQuestionList(@Header("checkYlt") boolean useCache,
                                                                     @Path("examId") String examId,
                                                                     @Path("paperId") String paperId);

    /**
     * 获取考试题目详情
     *
     * @param examId       考试ID
     * @param paperId      试卷ID
     */
    @GET(PAPER_QUESTION_DETAIL_PATH)
    Flowable<YxHttpResult<PaperQuestionDetail>> getPaperQuestionDetail(@Header("checkYlt") boolean useCache,
                                                                       @Path("examId") String examId,
                                                                       @Path("paperId") String paperId);

    /**
     * 用户评语(反馈)
     *
     * @param start 分页开始
     * @param limit 分页大小
     */
    @GET(EXAM_COMMENTS_PATH)
    Flowable<YxHttpResult<List<TeacherComment>>> getTeacherComments(@Query("start") int start,
                                                                    @Query("limit") int limit);

    /**
     * 获取成绩报告概览
     */
    @GET(SCORE_REPORT_OVERVIEW_PATH)
    Flowable<YxHttpResult<ScoreEvaluationDetail>> getScoreEvaluationDetail(@Path("examId") String examId);

    /**
     * 知识点分析
     *
     * @param examId  考试ID
     * @param paperId 试卷Id
     */
    @GET(PAPER_KNOWLEDGE_ANALYSIS_PATH)
    Flowable<YxHttpResult<List<PaperKnowledge>>> getPaperKnowledgeAnalysis(@Header("checkYlt") boolean useCache,
                                                                           @Path("examId") String examId,
                                                                           @Path("paperId") String paperId);

    /**
     * 知识点分析
     *
     * @param examId 考试ID
     */
    @Deprecated
    @GET(KNOWLEDGE_ANALYSIS_PATH)
    Flowable<YxHttpResult<List<ExamKnowledge>>> getKnowledgeAnalysis(@Path("examId") String examId);

    /**
     * 分数趋势
     *
     * @param examId        考试ID
     * @param numberTrendVo 考试类型 -1-联考,0-校考,1-班级考,2-年级考.
     */
    @GET(EXAM_TRENDS_PATH)
    Flowable<YxHttpResult<List<ScoreTrend>>> getExamScoreTrends(@Header("checkYlt") boolean useCache,
                                                                @Query("examId") String examId,
                                                                @Query("groupType") int numberTrendVo);

    /**
     * 单科走势
     *
     * @param examId  考试ID
     * @param paperId 试卷ID
     */
    @GET(PAPER_SUBJECT_TRENDS_PATH)
    Flowable<YxHttpResult<List<ScoreTrend>>> getPaperSubjectTrends(@Header("checkYlt") boolean useCache,
                                                                   @Path("examId") String examId,
                                                                   @Path("paperId") String paperId);

    /**
     * M1会员预览页面
     *
     * @param examId 考试Id
     * @return m1
     */
    @GET(MEMBERS_GUIDE_PATH)
    Flowable<YxHttpResult<GuideM1>> getMembersGuide(@Header("checkYlt") boolean useCache,
                                                    @Path("examId") String examId);

    /**
     * M2优秀学生诊断报告
     *
     * @param examId 考试Id
     * @return m2
     */
    @GET(GOOD_STUDENT_GUIDE_PATH)
    Flowable<YxHttpResult<GuideM2D1>> getGoodStudentGuide(@Path("examId") String examId);

    /**
     * M2普通学生诊断报告
     *
     * @param examId 考试Id
     * @return m2
     */
    @GET(NORMAL_STUDENT_GUIDE_PATH)
    Flowable<YxHttpResult<GuideM2D2>> getNormalStudentGuide(@Path("examId") String examId);

    /**
     * M3优秀生购买期望页面呈现
     *
     * @param examId 考试Id
     * @return m3
     */
    @GET(GOOD_LEVEL_PURCHASE_GUIDE_PATH)
    Flowable<YxHttpResult<GuideM3D1>> getGoodLevelPurchaseGuide(@Path("examId") String examId);

    /**
     * M3普通生购买期望页面呈现
     *
     * @param examId 考试Id
     * @return m3
     */
    @GET(BAD_LEVEL_PURCHASE_GUIDE_PATH)
    Flowable<YxHttpResult<GuideM3D2>> getBadLevelPurchaseGuide(@Path("examId") String examId);

    /**
     * M3优势科目购买期望页面呈现
     *
     * @param examId 考试Id
     * @return m3
     */
    @GET(BEST_SUBJECT_PURCHASE_GUIDE_PATH)
    Flowable<YxHttpResult<GuideM3D3>> getBestSubjectPurchaseGuide(@Path("examId") String examId);

    /**
     * M3劣势科目购买期望页面呈现
     *
     * @param examId 考试Id
     * @return m3
     */
    @GET(WORST_SUBJECT_PURCHASE_GUIDE_PATH)
    Flowable<YxHttpResult<GuideM3D4>> getWorstSubjectPurchaseGuide(@Path("examId") String examId);


    /**
     * M3科目分析选择
     *
     * @param examId 考试Id
     * @return M3Choice 选择
     */
    @GET(ANALYSIS_SELECTION_PATH)
    Flowable<YxHttpResult<M3Choice>> getAnalysisSelection(@Path("examId") String examId);

    /**
     * M3科目分析选择请求
     *
     * @param examId 考试Id
     * @return 无
     */
    @POST(ANALYSIS_SELECTION_PATH)
    Flowable<YxHttpResult> submitAnalysisSelection(@Path("examId") String examId, @Body M3Choice m3Choice);

    /**
     * 考试摘要
     *
     * @param examId         考试ID
     * @param includeSubject 是否包含子试卷
     */
    @GET(EXAM_BRIEF_PATH)
    Flowable<YxHttpResult<ExamBrief>> getExamBrief(@Path("examId") String examId,
                                                   @Query("withSubPapers") int includeSubject);

    /**
     * 考试列表
     *
     * @param start 分页
     * @param limit 分页
     */
    @GET(EXAM_LIST_PATH)
    Flowable<YxHttpResult<HistoryExam>> getHistoryExams(@Query("start") int start,
                                                        @Query("limit") int limit);

    /**
     * 全科考试概览
     *
     * @param examId 考试ID
     */
    @GET(EXAM_OVERVIEW_PATH)
    Flowable<YxHttpResult<ExamOverView>> getExamOverview(@Header("checkYlt") boolean useCache,
                                                         @Path("examId") String examId);


    /**
     * 全科发布状态
     *
     * @param examId 考试ID
     */
    @GET(PUBLISH_STATUS_PATH)
    Flowable<YxHttpResult<ExamPublishStatus>> getExamPublishStatus(@Path("examId") String examId);

    /**
     * 家长签字 (the score report's sign button). The code names no path: derived from the overview's signStatus.
     */
    @POST(EXAM_PATH + "/{examId}/sign-status")
    Flowable<YxHttpResult> signExam(@Path("examId") String examId);

    /**
     * 获取成绩总览
     */
    @GET(GOSSIP_REPORTS_OVERVIEW_PATH)
    Flowable<YxHttpResult<GossipReportsOverview>> getGossipReportsOverview(@Path("examId") String examId);

    /**
     * 获取单科成绩总览
     */
    @GET(PAPER_GOSSIP_REPORTS_OVERVIEW_PATH)
    Flowable<YxHttpResult<GossipReportsOverview>> getPaperGossipReportsOverview(@Path("examId") String examId,
                                                                                @Path("paperId") String paperId);

    /**
     * 获取考试成绩进步排名
     */
    @GET(GOSSIP_REPORTS_PROGRESS_RANK_PATH)
    Flowable<YxHttpResult<GossipReportsProgressRank>> getGossipReportsProgressRank(@Path("examId") String examId,
                                                                                   @Query("groupType") int groupType);

    /**
     * 获取单科考试成绩进步排名
     */
    @GET(PAPER_GOSSIP_REPORTS_PROGRESS_RANK_PATH)
    Flowable<YxHttpResult<GossipReportsProgressRank>> getPaperGossipReportsProgressRank(@Path("examId") String examId,
                                                                                        @Path("paperId") String paperId,
                                                                                        @Query("groupType") int groupType);

    /**
     * 获取试卷分析数据
     *
     * @param useCache  先读本地缓存
     * @param examId    考试ID
     * @param groupType 层次类型,-1全部,0普通生，1优秀生
     */
    @GET(PAPERS_ANALYSIS_PATH)
    Flowable<YxHttpResult<ExamPaperAnalysis>> getPapersAnalysis(@Header("checkYlt") boolean useCache,
                                                                @Path("examId") String examId,
                                                                @Query("groupType") int groupType);

    /**
     * 获取试卷失分情况
     *
     * @param useCache 先读本地缓存
     * @param examId   考试ID
     * @param paperId  试卷ID
     */
    @GET(PAPER_QUESTIONS_LOST_PATH)
    Flowable<YxHttpResult<ExamPaperQuestionLostAnalysis>> getPaperQuestionsLost(@Header("checkYlt") boolean useCache,
                                                                                @Path("examId") String examId,
                                                                                @Path("paperId") String paperId);

    /**
     * 获取试卷知识点掌握情况
     *
     * @param useCache 先读本地缓存
     * @param examId   考试ID
     * @param paperId  试卷ID
     */
    @GET(PAPER_KNOWLEDGE_STAT_PATH)
    Flowable<YxHttpResult<List<ExamPaperKnowledgeState>>> getPaperKnowledgeStat(@Header("checkYlt") boolean useCache,
                                                                                @Path("examId") String examId,
                                                                                @Path("paperId") String paperId);

    /**
     * 获取试卷各题得分情况
     *
     * @param useCache 先读本地缓存
     * @param examId   考试ID
     * @param paperId  试卷ID
     */
    @GET(PAPER_QUESTIONS_SCORE_PATH)
    Flowable<YxHttpResult<List<ExamPaperQuestionScore>>> getPaperQuestionsScore(@Header("checkYlt") boolean useCache,
                                                                                @Path("examId") String examId,
                                                                                @Path("paperId") String paperId);

}
