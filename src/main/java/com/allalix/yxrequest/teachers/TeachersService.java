/*
 * Retrofit endpoint that fetches one teacher's profile as a Flowable of YxHttpResult<TeacherInfo>.
 */
package com.allalix.yxrequest.teachers;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.teachers.entity.TeacherInfo;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Teacher profiles, under the legacy YXServerAPI.TEACHERS_PATH ("/v2/teachers/") plus the id.
 */
@BaseUrl(baseUrl = "https://api.example")
public interface TeachersService {

    /**
     * Retrofit fills {teacherId} from the argument, so an id of "42" requests /v2/teachers/42. A
     * null id makes Retrofit throw instead of sending the request.
     */
    @GET("/v2/teachers/{teacherId}")
    Flowable<YxHttpResult<TeacherInfo>> getTeacherInfo(@Path("teacherId") String teacherId);
}
