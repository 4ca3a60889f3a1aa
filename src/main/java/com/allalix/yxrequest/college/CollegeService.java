/*
 * Retrofit endpoints for adding and removing a college target, listing colleges, and fetching the
 * current targets; each call returns a Flowable wrapping a YxHttpResult.
 */
package com.allalix.yxrequest.college;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.college.entity.CollegeTargetInfo;
import com.allalix.yxrequest.college.request.CollegeIdReq;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

@BaseUrl(baseUrl = "https://api.example")
public interface CollegeService {
    String COLLEGE_PATH = "/v2/mapi/college";
    String TARGET_PATH = COLLEGE_PATH + "/target";
    String TARGET_ID_PATH = TARGET_PATH + "/{collegeId}";
    String LIST_PATH = COLLEGE_PATH + "/list";

    @POST(TARGET_PATH)
    Flowable<YxHttpResult> addTarget(@Body CollegeIdReq collegeId);

    @DELETE(TARGET_ID_PATH)
    Flowable<YxHttpResult> removeTarget(@Path("collegeId") String collegeId);

    //获取学校列表
    @GET(LIST_PATH)
    Flowable<YxHttpResult<List<CollegeTargetInfo>>> queryCollegeList(@Query("region") String orgId, @Query("type") String type, @Query("count") int count);

    /**
     * Shares TARGET_PATH with addTarget, but as a GET; the orgId argument is sent as the "region"
     * query parameter, as in queryCollegeList.
     */
    @GET(TARGET_PATH)
    Flowable<YxHttpResult<List<CollegeTargetInfo>>> getTargets(@Query("region") String orgId);
}
