/*
 * Declares one Retrofit POST call with no parameters, whose HfsResult<TempLateInfo> response is
 * delivered as an RxJava Flowable.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import com.allalix.hfs.fudao.datasource.repositories.entities.requ.TempLateInfo
import com.allalix.network.BaseUrl
import io.reactivex.Flowable
import retrofit2.http.POST

@BaseUrl(baseUrl = "https://api.example/v1/appointments/")
interface WeChatService {
    @POST
    fun postPublicAccountLink(): Flowable<HfsResult<TempLateInfo>>
}
