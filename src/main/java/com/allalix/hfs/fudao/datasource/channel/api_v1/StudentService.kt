/*
 * Retrofit calls that fetch the student list, convert a username and fetch one student's free
 * periods.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentFreePeriods
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentItem
import com.allalix.network.BaseUrl

import io.reactivex.Flowable

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

@BaseUrl(baseUrl = "https://teacher.example/v1/students/")
interface StudentService {


    @GET("list")
    fun getStudentList():Flowable<HfsResult<List<StudentItem>>>

    /**
     * Each map entry becomes one URL-encoded form field, so {a=1, b=2} is sent as a=1&b=2; the
     * keys used are set entirely by the caller.
     */
    @FormUrlEncoded
    @POST("username-conversion")
    fun convertUsername(@FieldMap params:Map<String,String>):Flowable<HfsResult<StudentInfo>>

    @GET("{studentId}/free-periods")
    fun getStudentFreePeriods(@Path(value = "studentId") id:String):Flowable<HfsResult<StudentFreePeriods>>

}
