package com.allalix.yxrequest.career.voluntaryfilling;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.career.voluntaryfilling.entity.CollegeInfo;
import com.allalix.yxrequest.career.voluntaryfilling.entity.MajorFirstClass;
import com.allalix.yxrequest.career.voluntaryfilling.entity.MajorQuery;
import com.allalix.yxrequest.career.voluntaryfilling.entity.MajorSecondClass;
import com.allalix.yxrequest.career.voluntaryfilling.entity.QueryUniversityResult;
import com.allalix.yxrequest.career.voluntaryfilling.entity.ScreenOption;
import com.allalix.yxrequest.career.voluntaryfilling.request.QueryUniversityByRankReq;
import com.allalix.yxrequest.career.voluntaryfilling.request.QueryUniversityByScoreReq;

import io.reactivex.Flowable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 志愿填报相关请求接口
 */
@BaseUrl(baseUrl = "https://career-api.example")
public interface VoluntaryFillingService {

    /**
     * 获取筛选项
     */
    @GET("/api/bd/v1/college/options")
    @NotNull
    Flowable<YxHttpResult<ScreenOption>> getScreenOptions();

    /**
     * 获取专业大类列表
     */
    @GET("/api/v3/major/class/first")
    @NotNull
    Flowable<YxHttpResult<MajorFirstClass>> getMajorFirstClasses();

    /**
     * 专业列表
     */
    @GET("/api/v3/major/select")
    @NotNull
    Flowable<YxHttpResult<MajorQuery>> queryMajors(@Query("txt") @NotNull String txt,
                                                   @Query("fc") @NotNull String fc,
                                                   @Query("sc") @NotNull String sc,
                                                   @Query("pageNum") int pageNum);


    /**
     * 专业二级分类
     *
     * @param fc 专业大类的类型ID
     * @return {@link MajorSecondClass}
     */
    @GET("/api/v3/major/class/getSecondByFirst")
    @NotNull
    Flowable<YxHttpResult<MajorSecondClass>> getMajorSecondClasses(@Query("fc") @NotNull String fc);

    /**
     * 院校列表
     */
    @GET("/api/v3/college/list")
    @NotNull
    Flowable<YxHttpResult<CollegeInfo>> queryColleges(@Query("level") @NotNull String level,
                                                      @Query("name") @NotNull String name,
                                                      @Query("province_id") @NotNull String provinceId,
                                                      @Query("type") @NotNull String type,
                                                      @Query("attach") @NotNull String attach,
                                                      @Query("attribute") @NotNull String attribute,
                                                      @Query("page") int page,
                                                      @Query("pageSize") int pageSize);


    /**
     * 使用排名推荐院校
     *
     * @param body 请求参数
     * @return 推荐院校
     */
    @POST("/api/bd/v1/scoreline/college")
    @NotNull
    Flowable<YxHttpResult<QueryUniversityResult>> queryUniversitiesByRank(
            @Body @NotNull QueryUniversityByRankReq body);

    /**
     * 使用分数推荐院校
     *
     * @param body 请求参数
     * @return 推荐院校
     */
    @POST("/api/bd/v1/scoreline/college")
    @NotNull
    Flowable<YxHttpResult<QueryUniversityResult>> queryUniversitiesByScore(
            @Body @NotNull QueryUniversityByScoreReq body);
}
