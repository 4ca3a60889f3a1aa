/*
 * Declares one endpoint that fetches today's lessons as a list wrapped in HfsResult. The request
 * runs when the returned Flowable is subscribed.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TodayLesson
import com.allalix.network.BaseUrl
import io.reactivex.Flowable
import retrofit2.http.GET

@BaseUrl(baseUrl = "https://api.tutoring.example/v1/courses/")
interface CourseService {
    @GET("today-lessons")
    fun getTodayLessons(): Flowable<HfsResult<List<TodayLesson>>>
}
