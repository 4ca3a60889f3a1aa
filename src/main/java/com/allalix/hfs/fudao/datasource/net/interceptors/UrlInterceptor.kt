/*
 * Rewrites an OkHttp request for a chosen ENV: implementers supply the host test and each
 * environment's base Uri, and proceedWithEnv swaps in that Uri's scheme and host, may replace a
 * version path segment, adds Device-Type and versionCode headers, and forwards it down the chain.
 */
package com.allalix.hfs.fudao.datasource.net.interceptors

import android.net.Uri
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import okhttp3.Interceptor
import okhttp3.Response
import org.kodein.di.direct
import org.kodein.di.generic.instance

interface UrlInterceptor {

    fun getUriForEnv(env:ENV) : Uri

    fun matchesHost(host: String) : Boolean

    /**
     * Matches a whole segment such as "v1" or "v23"; "v", "V1" and "v1a" do not match.
     */
    val versionRegex : Regex
        get() = Regex("^v[0-9]+$")



    fun proceedWithEnv(chain:Interceptor.Chain, isReleaseEnv: com.allalix.hfs.fudao.datasource.net.interceptors.ENV) : Response{
        val newUri = getUriForEnv(isReleaseEnv)

        val request = chain.request()
        val builder = request.url().newBuilder()

        val envPathSegment = request.header("env")

        if (envPathSegment != null) {
            // the first version segment (such as "v1") is replaced by the env header's value
            builder.setPathSegment(request.url().pathSegments().indexOfFirst { path -> versionRegex.matches(path) }, envPathSegment)
        }

        // requireNotNull throws IllegalArgumentException unless getUriForEnv returns a Uri with
        // both scheme and host; the path and query stay from the original URL.
        val newUrl = builder
                .scheme(requireNotNull(newUri.scheme) {"uri.scheme must not be null" })
                .host(requireNotNull(newUri.host) {"uri.host must not be null" })
                .build()

        val appInfo = kodeinConfig().direct.instance<AppInfo>()

        return chain.proceed(request.newBuilder()
                .url(newUrl)
                .header("Device-Type",appInfo.deviceType!!.value.toString())
                .header("versionCode",3287050.toString())
                .build())
    }
}
