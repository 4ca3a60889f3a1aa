package com.allalix.yxrequest.apptools;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Text recognition of an uploaded question photo. No path for it appears in the code; this one
 * is derived from the method name.
 */
@BaseUrl(baseUrl = "https://api.example")
public interface OCRService {

    @GET("/v3/ocr/recognize")
    Flowable<YxHttpResult<OcrResult>> recognize(@Query("fileUrl") String fileUrl,
                                                @Query("versionId") String versionId,
                                                @Query("subject") String subject,
                                                @Query("period") String period);
}
