package com.allalix.yxrequest.career.elective;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.career.elective.entity.Chance;
import com.allalix.yxrequest.career.elective.entity.CpResults;
import com.allalix.yxrequest.career.elective.entity.ElectiveResultEntity;
import com.allalix.yxrequest.career.elective.entity.FinishCount;
import com.allalix.yxrequest.career.elective.entity.RecommendResult;
import com.allalix.yxrequest.career.elective.entity.SearchUniversityEntity;
import com.allalix.yxrequest.career.elective.entity.SubjectSearchQueryEntity;
import com.allalix.yxrequest.career.elective.entity.TestReportEntity;
import com.allalix.yxrequest.career.elective.request.ElectiveConfirmReq;
import com.allalix.yxrequest.career.elective.request.SearchUniversityReq;
import com.allalix.yxrequest.users.entity.CareerWxUserInfo;
import com.allalix.yxrequest.users.request.ProvinceReq;

import io.reactivex.Flowable;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * 新高考选科
 */
@BaseUrl(baseUrl = "https://career-api.example")
public interface ElectiveService {


    /**
     * 获取我的提交历史记录
     */
    @GET("/api/m/v1/tool/subject-result")
    @NotNull
    Flowable<YxHttpResult<List<ElectiveResultEntity>>> getSubjectResults();

    /**
     * 更新省份
     */
    @PUT("/api/users")
    @NotNull
    Flowable<YxHttpResult<Object>> updateProvince(@Body @NotNull ProvinceReq request);

    /**
     * 获取微信用户信息
     */
    @GET("/api/users")
    @NotNull
    Flowable<YxHttpResult<CareerWxUserInfo>> getWxUserInfo();

    /**
     * 查询剩余次数
     */
    @GET("/api/m/v1/tool/xk/chance")
    @NotNull
    Flowable<YxHttpResult<Chance>> getChance();

    /**
     * 开始答题
     */
    @POST("/api/m/v1/tool/xk/use")
    @NotNull
    Flowable<YxHttpResult<TestReportEntity>> startElectiveTest();


    /**
     * 选科确认
     */
    @POST("/api/m/v1/tool/xk/confirm-by-mobile")
    @NotNull
    Flowable<YxHttpResult<String>> confirmElective(@Body @NotNull ElectiveConfirmReq req);


    /**
     * 完成人数
     */
    @GET("/api/m/v1/tool/xk/count/finish")
    @NotNull
    Flowable<YxHttpResult<FinishCount>> getFinishCount();

    /**
     * 删除某结果
     */
    @DELETE("/api/m/v1/tool/xk/result/remove")
    @NotNull
    Flowable<YxHttpResult<Object>> removeResult(@Query("id") @NotNull String id);

    /**
     * 无次数测算，返回结果
     */
    @GET("/api/m/v1/tool/xk/result/unlimit")
    @NotNull
    Flowable<YxHttpResult<CpResults>> getUnlimitedResults();


    /**
     * 无次数测算，返回指定 id 的结果
     */
    @GET("/api/m/v1/tool/xk/result/unlimit")
    @NotNull
    Flowable<YxHttpResult<CpResults>> getUnlimitedResult(@Query("id") @NotNull String userId);

    /**
     * 获取专业类结果
     */
    @GET("/api/v2/paper/other/recommend-by-mobile")
    @NotNull
    Flowable<YxHttpResult<RecommendResult>> getRecommendResult(@Query("quadrant") int quadrant);

    /**
     * 选科专业查询接口
     */
    @GET("/api/v3/major/subject/select-by-mobile")
    @NotNull
    Flowable<YxHttpResult<SubjectSearchQueryEntity>> searchSubjects(
            @Query("txt") @NotNull String txt,
            @Query("provinceId") int provinceId,
            @Query("year") int year,
            @Query("pageNum") int pageNum);

    /**
     * 搜索院校
     */
    @POST("/api/v3/subject/xkyq")
    @NotNull
    Flowable<YxHttpResult<SearchUniversityEntity>> searchUniversity(@Body @NotNull SearchUniversityReq req);

}
