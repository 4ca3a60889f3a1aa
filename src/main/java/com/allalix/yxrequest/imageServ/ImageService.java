/*
 * Declares Retrofit endpoints of the image service's authorization API: a signed URL for one
 * stored object, a batch check of object keys, and post policies for uploads. Every method sends
 * the header service-tag: hfs-be. The post-policy path is bound four times, with or without a
 * bucketName query and as either a Flowable or a Call. Callers can therefore pick a reactive chain
 * or run the request themselves with execute() or enqueue().
 */
package com.allalix.yxrequest.imageServ;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.imageServ.entity.BdyCheckKeyResult;
import com.allalix.yxrequest.imageServ.entity.BdyCloudParams;
import com.allalix.yxrequest.imageServ.entity.ImageUrl;
import com.allalix.yxrequest.imageServ.requ.BdyReq;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

@BaseUrl(baseUrl = "https://image-serv.example")
public interface ImageService {

    /**
     * This path has no leading slash, unlike the other paths here, so Retrofit resolves it against
     * the base URL's path instead of the host root.
     */
    String postPolicyPath = "v1/authorization/post-policy/bdy";

    String urlPath = "/v1/authorization/url";

    String checkUrlPath = "/v1/authorization/url/check";

    String bdyUrlPath = "/v1/authorization/url/bdy";

    /**
     * The ossUrl argument is sent as the objectKey query parameter, next to bucketName.
     */
    @Headers("service-tag: hfs-be")
    @GET(bdyUrlPath)
    Flowable<YxHttpResult<ImageUrl>> getImageUrl(@Query("bucketName") String bucketName,
                                                 @Query("objectKey") String ossUrl);


    @Headers("service-tag: hfs-be")
    @POST(checkUrlPath)
    Flowable<YxHttpResult<List<BdyCheckKeyResult>>> checkKeys(@Body BdyReq bdyReq);

    @Headers("service-tag: hfs-be")
    @GET(postPolicyPath)
    Call<YxHttpResult<BdyCloudParams>> getPostPolicyCall();

    @Headers("service-tag: hfs-be")
    @GET(postPolicyPath)
    Flowable<YxHttpResult<BdyCloudParams>> getBucketPostPolicy(
            @Query("bucketName")String bucketName);

    @Headers("service-tag: hfs-be")
    @GET(postPolicyPath)
    Call<YxHttpResult<BdyCloudParams>> getBucketPostPolicyCall(
            @Query("bucketName")String bucketName);

    @Headers("service-tag: hfs-be")
    @GET(postPolicyPath)
    Flowable<YxHttpResult<BdyCloudParams>> getPostPolicyFlow();
}
