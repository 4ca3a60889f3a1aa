/*
 * Retrofit endpoints for city exams: a paged exam list, joining an exam, the caller's joined
 * exams, one paper's questions, and answer submission. Each method returns an RxJava Flowable
 * wrapping YxHttpResult from com.allalix.network.
 */
package com.allalix.yxrequest.v3.exam;

import com.allalix.network.BaseUrl;
import com.allalix.network.YxHttpResult;
import com.allalix.yxrequest.v3.exam.entity.CityExamAnswer;
import com.allalix.yxrequest.v3.exam.entity.CityExamQuestion;
import com.allalix.yxrequest.v3.exam.entity.CityExams;
import com.allalix.yxrequest.v3.exam.entity.SelfCityExams;
import com.allalix.yxrequest.v3.exam.req.JoinCityExamReq;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

@BaseUrl(baseUrl = "https://exam-api.example")
public interface CityExamService {
    /**
     * Every path starts with a slash, so Retrofit resolves it against the root of the base URL and
     * drops any path the base URL carries.
     */
    String CITY_EXAMS_PATH = "/v3/city-exams";
    String SELF_CITY_EXAMS_PATH = "/v3/city-exams/self";
    String JOIN_CITY_EXAM_PATH = "/v3/city-exams/join";
    String CITY_EXAM_QUESTIONS_PATH = "/v3/city-exams/questions";

    String CITY_EXAM_ANSWERS_PATH = "/v3/city-exams/answers";


    /**
     * 获取城市考试列表
     */
    @GET(CITY_EXAMS_PATH)
    Flowable<YxHttpResult<CityExams>> listCityExams(@Query("page") int page);


    @POST(JOIN_CITY_EXAM_PATH)
    Flowable<YxHttpResult<Object>> joinCityExam(@Body JoinCityExamReq req);

    /**
     * 获取已参加的考试列表
     */
    @GET(SELF_CITY_EXAMS_PATH)
    Flowable<YxHttpResult<List<SelfCityExams>>> getSelfCityExams();

    /**
     * paperId is a long here and is sent as a query parameter, e.g. 42 gives
     * /v3/city-exams/questions?paperId=42.
     */
    @GET(CITY_EXAM_QUESTIONS_PATH)
    Flowable<YxHttpResult<CityExamQuestion>> getCityExamQuestions(@Query("paperId") long paperId);

    @POST(CITY_EXAM_ANSWERS_PATH)
    Flowable<YxHttpResult> submitCityExamAnswers(@Body CityExamAnswer cityExamAnswer);

}
