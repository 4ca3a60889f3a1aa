/*
 * Declares the appointment endpoints: one reads order info, and three create regular, home and
 * free orders. Each returns a Flowable of HfsResult.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.OrderInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.Appointment
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.HomeAppointment
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.OrderFreeParam
import com.allalix.network.BaseUrl
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

@BaseUrl(baseUrl = "https://api.tutoring.example/v1/appointments/")
interface AppointmentService {

    @GET("info")
    fun getInfo(): Flowable<HfsResult<OrderInfo>>

    /**
     * The relative path ./ resolves to the base path itself, so this method and
     * createHomeAppointment post to the same address and differ only in body type.
     */
    @POST("./")
    fun createAppointment(@Body param: Appointment): Flowable<HfsResult<Any>>

    @POST("./")
    fun createHomeAppointment(@Body param: HomeAppointment): Flowable<HfsResult<Any>>

    @POST("light-weight")
    fun createFreeOrder(@Body param: OrderFreeParam): Flowable<HfsResult<Any>>
}
