/*
 * Declares the Retrofit calls for user sessions: getting a session from a code or a test-user ID,
 * reading basic user info and deleting sessions.
 */
package com.allalix.hfs.fudao.datasource.channel.toolapi

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.ToolSession
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.UserEasyInfo
import com.allalix.network.BaseUrl
import io.reactivex.Flowable
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Query

@BaseUrl(baseUrl = "https://api.example/")
interface UserService {
    @GET("v3/users/app-sessions")
    fun getAppSession(@Query("code") code: String): Flowable<HfsResult<ToolSession>>

    /**
     * The Kotlin parameter is named code, but it is sent under the query key wxId.
     */
    @GET("v3/test-users/app-sessions")
    fun getTestUserAppSession(@Query("wxId") code: String): Flowable<HfsResult<ToolSession>>

    @GET("v3/basic/users/info")
    fun getUserInfo(): Flowable<HfsResult<UserEasyInfo>>

    /**
     * Returns HfsResult<Void>, so the envelope carries no usable payload type.
     */
    @DELETE("v3/users/sessions")
    fun deleteSessions(): Flowable<HfsResult<Void>>
}
