/*
 * Declares the Retrofit endpoints for the score-line "zntb" feature: a use-count query, the paged
 * volunteer-form query in two variants, and three option lists, each returning a Flowable of
 * YxHttpResult from com.allalix.network. With Retrofit's RxJava adapter, the HTTP request is made
 * on subscription, so each subscriber triggers its own call. A path with a leading slash resolves
 * from the host root, while a path without one is appended to the base URL's path; with a
 * host-only base URL both resolve to the same place. The nested DefaultImpls class holds no logic
 * and only routes default-argument calls to IntelligenceFillDefaults.
 */
package com.allalix.yxrequest.career.Intelligence;

import com.allalix.network.BaseUrl;
import com.allalix.network.YxHttpResult;
import com.allalix.yxrequest.career.UseCounts;

import io.reactivex.Flowable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.GET;
import retrofit2.http.Query;

import unnamed.IntelligenceFillDefaults;

/**
 * Same base URL as BatchService, CwbService, ElectiveService and FamousService; only
 * FamousService1 names another host.
 */
@BaseUrl(baseUrl = "https://career-api.example")
public interface IntelligenceFillService {
    /**
     * 志愿表使用次数统计
     */
    @GET("/api/bd/v1/scoreline/lqpr/zntb/count")
    @NotNull
    Flowable<YxHttpResult<UseCounts>> getZntbCount();

    /**
     * 获取志愿表数据
     *
     * @param province      省份
     * @param collegeLevel  院校层次
     * @param majorCategory 专业大类
     * @param batch         批次
     * @param subjectList   科目
     * @param score         分数
     * @param rank          位次
     * @param pageSize      一页请求多少数据
     * @param pageNum       数据页数
     * @param type          FuncCount 参数
     */
    @GET("api/bd/v2/scoreline/lqpr/zntb")
    @NotNull
    Flowable<YxHttpResult<MyVolunteerFormEntity>> getZntbVolunteerForm(@Query("college.province") @NotNull String province,
                                                                       @Query("college.type") @NotNull String collegeLevel,
                                                                       @Query("major.first_class") @NotNull String majorCategory,
                                                                       @Query("category") @NotNull String batch,
                                                                       @Query("subjects") @NotNull String subjectList,
                                                                       @Query("score") @NotNull String score,
                                                                       @Query("rank") @NotNull String rank,
                                                                       @Query("pageSize") int pageSize,
                                                                       @Query("pageNum") int pageNum,
                                                                       @Query("FuncCount") int type);


    /**
     * Hits the same endpoint with the same filters as getZntbVolunteerForm but has no FuncCount
     * parameter, so the request carries no FuncCount query at all. pageSize and pageNum are
     * primitives and are always sent; for example, pageSize 20 and pageNum 1 add
     * pageSize=20&pageNum=1 to the URL.
     */
    @GET("api/bd/v2/scoreline/lqpr/zntb")
    @NotNull
    Flowable<YxHttpResult<MyVolunteerFormEntity>> getZntbVolunteerFormPage(@Query("college.province") @NotNull String province,
                                                                           @Query("college.type") @NotNull String collegeLevel,
                                                                           @Query("major.first_class") @NotNull String majorCategory,
                                                                           @Query("category") @NotNull String batch,
                                                                           @Query("subjects") @NotNull String subjectList,
                                                                           @Query("score") @NotNull String score,
                                                                           @Query("rank") @NotNull String rank,
                                                                           @Query("pageSize") int pageSize,
                                                                           @Query("pageNum") int pageNum);

    /**
     * Same endpoint as CwbService.getCwbLevelOptions, but the reply is parsed into
     * IntelligenceFillOptions instead of LevelOptions; func is passed through as given.
     */
    @GET("api/bd/v1/scoreline/college/options")
    @NotNull
    Flowable<YxHttpResult<IntelligenceFillOptions>> getScorelineCollegeOptions(@Query("func") int func);


    /**
     * 志愿表筛选条件
     */
    @GET("api/bd/v1/college/options")
    @NotNull
    Flowable<YxHttpResult<IntelligenceCollegeOptions>> getCollegeOptions();

    /**
     * Relative path with no query parameters, under api/v3, while the other calls in this
     * interface use the bd/v1 or bd/v2 routes.
     */
    @GET("api/v3/major/class/first")
    @NotNull
    Flowable<YxHttpResult<MajorCategoryEntity>> getMajorCategories();

    /**
     * 带默认参数的调用入口，mask 标记哪些参数取默认值
     */
    final class DefaultImpls {
        /**
         * Static bridge for the FuncCount-free page query that forwards every argument, including
         * mask and marker, unchanged. It returns a raw Flowable, so the
         * YxHttpResult<MyVolunteerFormEntity> element type is lost and callers must cast.
         */
        public static Flowable getZntbVolunteerFormPageDefault(IntelligenceFillService service, String province,
                String collegeLevel, String majorCategory, String batch, String subjectList, String score, String rank,
                int pageSize, int pageNum, int mask, Object marker) {
            // Argument order must match IntelligenceFillDefaults exactly: every parameter after
            // service is a String or an int, so a swapped pair would still compile but send the
            // wrong query values.
            return IntelligenceFillDefaults.getZntbVolunteerFormPageDefault(service, province, collegeLevel,
                    majorCategory, batch, subjectList, score, rank, pageSize, pageNum, mask, marker);
        }

        /**
         * Counterpart for getZntbVolunteerForm; it differs from the page variant only by the extra
         * type argument, placed between pageNum and mask.
         */
        public static Flowable getZntbVolunteerFormDefault(IntelligenceFillService service, String province,
                String collegeLevel, String majorCategory, String batch, String subjectList, String score, String rank,
                int pageSize, int pageNum, int type, int mask, Object marker) {
            // Same positional forwarding as above, with type after pageNum and before mask,
            // matching this method's own parameter list.
            return IntelligenceFillDefaults.getZntbVolunteerFormDefault(service, province, collegeLevel,
                    majorCategory, batch, subjectList, score, rank, pageSize, pageNum, type, mask, marker);
        }
    }
}
