package com.allalix.yxrequest.custom;

import com.allalix.network.BaseUrl;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * Calls to a host that is only known at run time, such as the upload host of a cloud upload
 * policy; ServiceCreator.createWithHost makes it for that host.
 */
@BaseUrl(baseUrl = "https://custom-host.example")
public interface CustomHostService {

    /**
     * Posts a file to the image cloud as a form: the key it is stored under, the policy's
     * signature, the policy itself and the access key id, then the file.
     */
    @Multipart
    @POST
    Call<ResponseBody> upload(@Url String url,
                              @Part("key") RequestBody key,
                              @Part("signature") RequestBody signature,
                              @Part("policy") RequestBody policy,
                              @Part("OSSAccessKeyId") RequestBody ossAccessKeyId,
                              @Part MultipartBody.Part file);
}
