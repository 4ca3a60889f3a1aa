/*
 * Retrofit interface for region data: one call lists provinces and the other lists the schools of
 * an area, both wrapped in YxHttpResult and delivered as Flowable streams.
 */
package com.allalix.yxrequest.regions;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.regions.entity.Province;
import com.allalix.yxrequest.regions.entity.School;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

@BaseUrl(baseUrl = "https://api.example")
public interface RegionsService {
    String regionPath = "/v2/region";
    String schoolsPath = "/v2/region/schools";

    @GET(regionPath)
    Flowable<YxHttpResult<List<Province>>> listProvinces();

    /**
     * Retrofit leaves a null province, city or county out of the query string instead of sending
     * it empty.
     */
    @GET(schoolsPath)
    Flowable<YxHttpResult<List<School>>> listSchools(@Query("province") String province, @Query("city") String city, @Query("county") String county);

}
