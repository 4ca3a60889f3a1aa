/*
 * Declares the Retrofit endpoints for practice features under /v2/practices: explained (specifics)
 * practice, mentoring practice, weak and practised knowledge points, exam join counts, PK matches
 * and improvement plans. Most calls return an RxJava Flowable of YxHttpResult. The specifics and
 * mentoring answer submissions and the guide submission return a raw Call instead, which runs only
 * when executed or enqueued. Several methods share one path and differ only in body type, query
 * parameters or HTTP verb, so editing a shared constant changes all of them. Most methods take
 * their path from the constants at the bottom; a few spell it as a literal.
 */
package com.allalix.yxrequest.raise;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.raise.entity.ErrorExerciseCountItem;
import com.allalix.yxrequest.raise.entity.ExamJoinNum;
import com.allalix.yxrequest.raise.entity.ExerciseResultItem;
import com.allalix.yxrequest.raise.entity.ImprovePlan;
import com.allalix.yxrequest.raise.entity.IntelligentExerciseCountItem;
import com.allalix.yxrequest.raise.entity.IntelligentSubjectOverView;
import com.allalix.yxrequest.raise.entity.KnowledgePointSizeDetail;
import com.allalix.yxrequest.raise.entity.PractiseRecord;
import com.allalix.yxrequest.raise.entity.SubjectPractice;
import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo;
import com.allalix.yxrequest.raise.entity.WeakestKnowledge;
import com.allalix.yxrequest.raise.entity.pk.Analyses;
import com.allalix.yxrequest.raise.entity.pk.GeneratePk;
import com.allalix.yxrequest.raise.entity.pk.JoinPk;
import com.allalix.yxrequest.raise.entity.pk.PkBrief;
import com.allalix.yxrequest.raise.entity.pk.PkList;
import com.allalix.yxrequest.raise.entity.pk.Submit;
import com.allalix.yxrequest.raise.entity.question.AnalysisEntity;
import com.allalix.yxrequest.raise.entity.question.QuestionEntity;
import com.allalix.yxrequest.raise.entity.question.Specific;
import com.allalix.yxrequest.raise.request.GeneratePkReq;
import com.allalix.yxrequest.raise.request.GuideReq;
import com.allalix.yxrequest.raise.request.ImprovePlanReq;
import com.allalix.yxrequest.raise.request.NewStartSpecificsReq;
import com.allalix.yxrequest.raise.request.StartSpecificsReq;
import com.allalix.yxrequest.raise.request.SubjectReq;
import com.allalix.yxrequest.raise.request.SubmitPkReq;
import com.allalix.yxrequest.raise.request.SubmitReq;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Binds these endpoints to this host through the project's BaseUrl annotation. Every path but
 * weakKnowledgesRelativePath starts with a slash.
 */
@BaseUrl(baseUrl = "https://api.example")
public interface PracticesService {

    /**
     * 拉取错题本各个类型的题目数量
     */
    @GET(improvePlanCuotibenPath)
    Flowable<YxHttpResult<List<ErrorExerciseCountItem>>> listErrorExercises(@Query("spanType") int spanType, @Query("targetType") int targetType);

    /**
     * 拉取讲解练习id
     */
    @POST(specificsPath)
    Flowable<YxHttpResult<Specific>> startSpecifics(@Body StartSpecificsReq req);

    /**
     * 以新版请求开始讲解练习
     */
    @POST(specificsPath)
    Flowable<YxHttpResult<Specific>> startNewSpecifics(@Body NewStartSpecificsReq req);

    /**
     * 提交讲解练习答案
     */
    @POST(specificsResponsePath)
    Call<YxHttpResult> submitSpecificsResponse(@Body SubmitReq req,@Path("practiceId") String practiceId);


    /**
     * 拉取讲解练习详情
     */
    @GET(specificsDetailPath)
    Flowable<YxHttpResult<PractiseRecord>> getSpecificsRecord(@Path("practiceId") String practiceId, @Query("examId") String reportId);


    /**
     * 拉取讲解练习详情
     */
    @GET(specificsDetailPath)
    Flowable<YxHttpResult<PractiseRecord>> getSpecificsRecordByDevice(@Path("practiceId") String practiceId, @Query("deviceType") int deviceType);

    /**
     * 提交讲解问卷
     */
    @POST(specificsGuidePath)
    Call<YxHttpResult> submitSpecificsGuide(@Body GuideReq guideReq);

    /**
     * 拉取讲解练习题目
     */
    @GET(specificsQuestionsPath)
    Flowable<YxHttpResult<List<QuestionEntity>>> listSpecificsQuestions(@Path("practiceId") String practiceId, @Query("deviceType") int deviceType);

    /**
     * 拉取某次考试已完成练习的学科
     */
    @GET("/v2/practices/specifics/finished-practice")
    Flowable<YxHttpResult<List<SubjectPractice>>> listFinishedPractices(@Query("examId") String examId);

    /**
     * 拉取所有可练习学科列表
     */
    @GET(subjectItemsPath)
    Flowable<YxHttpResult<List<SubjectPractice>>> listSubjectItems(@Query("subject") int subject);

    /**
     * 拉取包含可练习知识点的学科列表
     */
    @GET(weakKnowledgesPath)
    Flowable<YxHttpResult<List<WeakKnowledgePointInfo>>> listWeakKnowledges();


    /**
     * 拉取包含可练习知识点的学科列表
     */
    @GET(weakKnowledgesRelativePath)
    Flowable<YxHttpResult<List<WeakKnowledgePointInfo>>> listWeakKnowledgesByExam(@Query("examId") String examId,
                                                                                  @Query("paperId") String paperId,
                                                                                  @Query("subject") String subject);

    /**
     * 拉取已练习知识点列表
     */
    @GET(practisedKnowledgesPath)
    Flowable<YxHttpResult<List<WeakKnowledgePointInfo.KnowledgePoint>>> listPractisedKnowledges();

    /**
     * 拉取讲解练习结果
     */
    @GET("/v2/practices/specifics/{practiceId}/analyses")
    Flowable<YxHttpResult<List<AnalysisEntity>>> listSpecificsAnalyses(@Path("practiceId") String practiceId,
                                                                       @Query("withObjs") int withObjs,
                                                                       @Query("deviceType") int deviceType);


    /**
     * 拉取已完成练习的学科
     */
    @GET(finishedPracticePath)
    Flowable<YxHttpResult<List<SubjectPractice>>> listAllFinishedPractices();

    /**
     * 拉取学习提升计划问题信息
     */
    @GET(improvePlanQuestionPath)
    Flowable<YxHttpResult<List<IntelligentExerciseCountItem>>> listImprovePlanQuestions(@Query("spanType") int spanType, @Query("targetType") int targetType);

    /**
     * 拉取学习提升计划知识点信息
     */
    @GET(improvePlanKnowledgePath)
    Flowable<YxHttpResult<List<ExerciseResultItem>>> listImprovePlanKnowledge(@Query("spanType") int spanType, @Query("targetType") int targetType);

    /**
     * 拉取学习提升计划信息列表
     */
    @GET(improvePlanPath)
    Flowable<YxHttpResult<List<ImprovePlan>>> listImprovePlans(@Query("subject") int subject);

    /**
     * 拉取最薄弱知识点列表
     */
    @GET(weakestKnowledgesPath)
    Flowable<YxHttpResult<List<WeakestKnowledge>>> listWeakestKnowledges();

    /**
     * 创建学科提升计划
     */
    @POST(improvePlanCreatePath)
    Flowable<YxHttpResult> createImprovePlan(@Body SubjectReq req);

    /**
     * 拉取参加考试学生的数量
     */
    @GET(joinNumPath)
    Flowable<YxHttpResult<ExamJoinNum>> getJoinNum(@Query("examId") String examId);

    /**
     * 拉取pk广场列表
     */
    @GET(pkListPath)
    Flowable<YxHttpResult<PkList>> listPks(@Query("subject") int subject, @Query("start") int start,
                                           @Query("limit") int limit, @Query("rule") int rule);

    /**
     * 拉取pk详情
     */
    @GET(pkDetailPath)
    Flowable<YxHttpResult<PkList.DetailsBean>> getPkDetails(@Path("practicePkId") String practicePkId);

    /**
     * 提交pk答案
     */
    @POST(pkSubmissionPath)
    Flowable<YxHttpResult<Submit>> submitPkAnswers(@Path("practicePkId") String practicePkId, @Body SubmitPkReq req);


    /**
     * 拉取pk广场列表
     */
    @GET(pkListPath)
    Flowable<YxHttpResult<PkList>> listPksByKnowledge(@Query("subject") int subject, @Query("knowledgeId") long knowledgeId,
                                                      @Query("start") int start, @Query("limit") int limit, @Query("rule") int rule);

    /**
     * 拉取pk答案列表
     */
    @GET(pkAnalysesPath)
    Flowable<YxHttpResult<Analyses>> getPkAnalyses(@Path("practicePkId") String practicePkId);

    /**
     * 拉取pk简介
     */
    @GET(pkBriefPath)
    Flowable<YxHttpResult<PkBrief>> getPkBrief(@Path("practicePkId") String practicePkId);

    /**
     * 加入pk
     */
    @POST(pkParticipatorPath)
    Flowable<YxHttpResult<JoinPk>> joinPk(@Path("practicePkId") String practicePkId);

    /**
     * 创建pk
     */
    @POST(pkPath)
    Flowable<YxHttpResult<GeneratePk>> generatePk(@Body GeneratePkReq generatePkReq);

    /**
     * 拉取讲解练习总览
     */
    @GET("/v2/practices/specifics/overview")
    Flowable<YxHttpResult<IntelligentSubjectOverView>> getSpecificsOverview(@Query("subjects") int subject);

    /**
     * 拉取辅导练习列表
     */
    @GET("/v2/practices/mentorings/list")
    Flowable<YxHttpResult<List<PractiseRecord>>> listMentoringRecords(@Query("subject") int subject);

    /**
     * 拉取辅导练习题目
     */
    @GET("/v2/practices/mentorings/{practiceId}/questions")
    Flowable<YxHttpResult<List<QuestionEntity>>> listMentoringQuestions(@Path("practiceId") String practiceId,
                                                                        @Query("deviceType") int deviceType);

    /**
     * 拉取辅导练习结果
     */
    @GET("/v2/practices/mentorings/{practiceId}/analyses")
    Flowable<YxHttpResult<List<AnalysisEntity>>> listMentoringAnalyses(@Path("practiceId") String practiceId,
                                                                       @Query("withObjs") int withObjs,
                                                                       @Query("deviceType") int deviceType);

    /**
     * 提交辅导练习答案
     */
    @POST("/v2/practices/mentorings/{practiceId}/response")
    Call<YxHttpResult> submitMentoringResponse(@Body SubmitReq req,@Path("practiceId") String practiceId);


    /**
     * 拉取错题提升整体知识点列表
     */
    @GET(improvePlanOverallKnowledgePath)
    Flowable<YxHttpResult<KnowledgePointSizeDetail>> getOverallKnowledgeDetail();

    /**
     * 发送提分计划邀请
     */
    @POST(improvePlanInvitationPath)
    Flowable<YxHttpResult> sendImprovePlanInvitation();

    /**
     * 修改提分计划
     */
    @PATCH(improvePlanUpdatePath)
    Flowable<YxHttpResult> updateImprovePlan(@Body ImprovePlanReq planReq);

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's path instead
     * of the host root. It therefore reaches the same URL as weakKnowledgesPath only while the
     * base URL has no path beyond the host. listWeakKnowledgesByExam sends examId, paperId and
     * subject with it as query parameters, and Retrofit omits any that is null.
     */
    String weakKnowledgesRelativePath = "v2/practices/weak-knowledges";
    /**
     * Shared prefix; the sums below stay compile-time constants, so the annotations can use them.
     */
    String practicesPath = "/v2/practices";
    /**
     * Read by listSubjectItems with an int subject, which is always sent because a primitive
     * cannot be null.
     */
    String subjectItemsPath = practicesPath + "/specifics/subject-items";

    /**
     * Both startSpecifics and startNewSpecifics post here, so this one URL receives either a
     * StartSpecificsReq or a NewStartSpecificsReq body.
     */
    String specificsPath = practicesPath + "/specifics";
    String mentoringsListPath = practicesPath + "/mentorings/list";
    String mentoringsQuestionsPath = practicesPath + "/mentorings/{practiceId}/questions";
    String mentoringsAnalysesPath = practicesPath + "/mentorings/{practiceId}/analyses";
    String mentoringsResponsePath = practicesPath + "/mentorings/{practiceId}/response";
    /**
     * Read by listSpecificsQuestions, which also sends an int deviceType query.
     */
    String specificsQuestionsPath = practicesPath + "/specifics/{practiceId}/questions";
    String specificsAnalysesPath = practicesPath + "/specifics/{practiceId}/analyses";
    /**
     * Target of submitSpecificsResponse, which posts a SubmitReq and returns a Call rather than a
     * Flowable.
     */
    String specificsResponsePath = practicesPath + "/specifics/{practiceId}/response";
    /**
     * Target of submitSpecificsGuide, which has no path argument; the GuideReq body carries the
     * whole request.
     */
    String specificsGuidePath = practicesPath + "/specifics/guide";
    /**
     * Shared by getSpecificsRecord and getSpecificsRecordByDevice. The first sends its second
     * argument as the examId query and the second sends deviceType; both parse the reply as
     * PractiseRecord.
     */
    String specificsDetailPath = practicesPath + "/specifics/{practiceId}/detail";
    /**
     * Read by listAllFinishedPractices with no parameters. listFinishedPractices spells the same
     * path as a literal and adds an examId query, which Retrofit omits when null.
     */
    String finishedPracticePath = practicesPath + "/specifics/finished-practice";

    /**
     * Read by listPractisedKnowledges, whose payload is a list of the nested
     * WeakKnowledgePointInfo.KnowledgePoint type rather than the outer info type.
     */
    String practisedKnowledgesPath = practicesPath + "/practised-knowledges";
    /**
     * Read by listWeakKnowledges with no query; weakKnowledgesRelativePath serves the
     * exam-filtered variant.
     */
    String weakKnowledgesPath = practicesPath + "/weak-knowledges";
    String specificsOverviewPath = practicesPath + "/specifics/overview";


    /**
     * Read by getJoinNum, which passes the exam id as the examId query.
     */
    String joinNumPath = practicesPath + "/join-num";

    /**
     * Root of the PK routes; generatePk posts a GeneratePkReq here to create a match.
     */
    String pkPath = practicesPath + "/pk";
    /**
     * Shared by listPks and listPksByKnowledge, which differ only in the extra long knowledgeId
     * query. subject, start, limit and rule are ints, so they are always sent.
     */
    String pkListPath = pkPath + "/list";
    /**
     * joinPk posts here with no body; only practicePkId is filled into the path.
     */
    String pkParticipatorPath = pkPath + "/{practicePkId}/participator";
    String pkDetailPath = pkPath + "/{practicePkId}/detail";
    String pkAnalysesPath = pkPath + "/{practicePkId}/analyses";
    /**
     * submitPkAnswers posts a SubmitPkReq here and gets a Submit payload as a Flowable, unlike the
     * practice submissions that return Call.
     */
    String pkSubmissionPath = pkPath + "/{practicePkId}/submission";
    /**
     * This path sits under /v2/mapi rather than being built from practicesPath, so changing
     * practicesPath does not move the brief endpoint.
     */
    String pkBriefPath = "/v2/mapi/practices/pk/{practicePkId}/brief";

    /**
     * Used by listErrorExercises. This read and the next two improve-plan reads take the same
     * spanType and targetType int queries.
     */
    String improvePlanCuotibenPath = practicesPath + "/improve-plan/cuotiben";
    String improvePlanQuestionPath = practicesPath + "/improve-plan/question";
    String improvePlanKnowledgePath = practicesPath + "/improve-plan/knowledge";

    /**
     * This path and the update and create paths below hold the same string, so only the HTTP verb
     * tells them apart: GET lists plans by subject, PATCH updates with an ImprovePlanReq, and POST
     * creates with a SubjectReq.
     */
    String improvePlanPath = practicesPath + "/improve-plan";
    String improvePlanUpdatePath = practicesPath + "/improve-plan";
    /**
     * sendImprovePlanInvitation posts here with neither a body nor parameters.
     */
    String improvePlanInvitationPath = practicesPath + "/improve-plan/invitation";
    String improvePlanCreatePath = practicesPath + "/improve-plan";
    /**
     * Read by getOverallKnowledgeDetail, which returns one KnowledgePointSizeDetail rather than a
     * list.
     */
    String improvePlanOverallKnowledgePath = practicesPath + "/improve-plan/overall-knowledge";
    /**
     * Read by listWeakestKnowledges with no parameters.
     */
    String weakestKnowledgesPath = practicesPath + "/weakest-knowledges";
}
