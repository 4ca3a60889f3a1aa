/*
 * Uploads local files to a KS storage host in two steps: it first fetches a signed POST policy
 * (host, key prefix, signature, policy, ak, bucket) from ConfigService, then posts the file as
 * multipart form fields to that host. The reactive variants chain these steps with flatMap. The
 * blocking variants run Retrofit calls with execute() and must not run on the main thread. The URL
 * variants then exchange the resulting KSFileInfo, as its string form, for a download URL.
 */
package com.allalix.hfs.fudao.datasource.repositories.impl

import com.allalix.hfs.fudao.datasource.channel.api_v1.ConfigService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.KSConfigData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.KSFileInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.KSKeysParam
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.KSCloudDataSource
import io.reactivex.Flowable
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.kodein.di.direct
import org.kodein.di.generic.instance

class KSCloudRepository(private val configService: ConfigService = kodeinConfig().direct.instance()) : KSCloudDataSource {

    /**
     * Raised only by uploadFileBySync when the storage host answers with a non-2xx status.
     */
    class KsUploadException(msg: String) : RuntimeException(msg)

    override fun uploadFileAndGetUrl(file: File, key: String, bizType: String?, fileExt: String): Flowable<String> {
        return uploadFile(file, key, bizType, fileExt).flatMap { ksFileInfo ->
            configService.getKsUrlsRx(KSKeysParam(listOf(ksFileInfo.toString())))
                .map {
                    // An absent data block or an empty URL list becomes an
                    // IllegalArgumentException, which terminates the Flowable with an error.
                    it.data?.urls?.firstOrNull() ?: throw java.lang.IllegalArgumentException("服务器参数错误")
                }
        }
    }

    override fun uploadFileBySync(file: File, key: String, bizType: String?, fileExt: String): KSFileInfo {
        // The file part is built before the config call, so the file is attached under the form
        // field "file" with its own name.
        val builder = MultipartBody.Part.createFormData("file", file.name, RequestBody.create(MediaType.parse("multipart/form-data; charset=utf-8"), file))
        val result = configService.getKSPostConfigWithSync(bizType).execute()
        val hfsResult = result.body()
        // A null body or null data throws a NullPointerException instead of retrying; only
        // uploadFileAndGetUrlWithSync retries the config fetch.
        val data = hfsResult?.data!!

        // The object key joins the server prefix, the caller key and the extension with no
        // separator, e.g. "img/" + "abc" + ".png" gives "img/abc.png", so any slash or dot must
        // come from the inputs.
        val bucketKeyName = data.keyPrefix + key + fileExt
        val action = "https://" + data.host

        val keyRequestBody = createRequestBody(bucketKeyName)
        val signatureRequestBody = createRequestBody(data.signature)
        val policyRequestBody = createRequestBody(data.policy)
        val akRequestBody = createRequestBody(data.ak)
        val uploadResponse = configService.uploadToKsCall(action, keyRequestBody, akRequestBody, signatureRequestBody, policyRequestBody, builder).execute()
        // The returned KSFileInfo is only built after the host has accepted the post.
        if (!uploadResponse.isSuccessful) throw KsUploadException("上传文件失败: code=${uploadResponse.code()}")
        return KSFileInfo(bucket = data.bucket, objectKey = bucketKeyName)
    }


    override fun uploadFile(file: File, key: String, bizType: String?, fileExt: String): Flowable<KSFileInfo> {
        val builder = MultipartBody.Part.createFormData("file", file.name, RequestBody.create(MediaType.parse("multipart/form-data; charset=utf-8"), file))
        return configService.getKSPostConfig(bizType)
            .map {
                // Null data throws inside map, which ends the stream with an error before any
                // upload is attempted.
                it.data!!
            }
            .flatMap { ksConfig ->
                val bucketKeyName = ksConfig.keyPrefix + key + fileExt
                val action = "https://" + ksConfig.host

                val keyRequestBody = createRequestBody(bucketKeyName)
                val signatureRequestBody = createRequestBody(ksConfig.signature)
                val policyRequestBody = createRequestBody(ksConfig.policy)
                val akRequestBody = createRequestBody(ksConfig.ak)
                // The upload response body is ignored; the emitted KSFileInfo comes from the
                // policy bucket and the computed key.
                configService.uploadToKs(action, keyRequestBody, akRequestBody, signatureRequestBody, policyRequestBody, builder)
                    .map {
                        KSFileInfo(bucket = ksConfig.bucket, objectKey = bucketKeyName)
                    }

            }
    }


    override fun uploadFileAndGetUrlWithSync(file: File, key: String, bizType: String?, fileExt: String): Pair<Int, String> {
        val errorMsgList = mutableListOf<String>()
        var ksConfigData: KSConfigData? = null
        // Holds the envelope code of the last config or URL response and feeds the failure
        // messages; it stays 0 only if no response was read.
        var code: Int? = 0
        // up to three attempts to fetch the upload policy
        for (attempt in 0..2) {
            val result = configService.getKSPostConfigWithSync(bizType).execute()
            ksConfigData = result.body()?.data
            code = result.body()?.code
            if (ksConfigData != null) {
                break
            }
            // A failed attempt records the HTTP status and error body, then pauses 10 ms before
            // the next try.
            errorMsgList.add("${result.code()}:${result.errorBody()?.string()}")
            Thread.sleep(10)
        }
        // Result codes: 0 means the URL was found, 1 means the URL lookup failed, 2 means the
        // upload failed, and 3 means no policy was obtained.
        return ksConfigData?.let { data ->
            val builder = MultipartBody.Part.createFormData("file", file.name, RequestBody.create(MediaType.parse("multipart/form-data; charset=utf-8"), file))
            val bucketKeyName = data.keyPrefix + key + fileExt
            val action = "https://" + data.host

            val keyRequestBody = createRequestBody(bucketKeyName)
            val signatureRequestBody = createRequestBody(data.signature)
            val policyRequestBody = createRequestBody(data.policy)
            val akRequestBody = createRequestBody(data.ak)
            val uploadCall = configService.uploadToKsCall(action, keyRequestBody, akRequestBody, signatureRequestBody, policyRequestBody, builder)

            val innerMsg = StringBuilder("上传文件失败: ")
            val uploadCode = uploadCall.execute().code()
            // Only status 200 counts as success here, so another 2xx status such as 204 is
            // returned as code 2.
            val ok = uploadCode == 200

            if (ok) {
                val urlsResponse = configService.getKsUrls(KSKeysParam(listOf(KSFileInfo(bucket = data.bucket, objectKey = bucketKeyName).toString()))).execute()

                val firstUrl = urlsResponse.body()?.data?.urls?.firstOrNull() ?: ""
                code = urlsResponse.body()?.code

                // A missing body, missing data or empty URL list all collapse to "", which reports
                // code 1 along with the envelope code.
                if (firstUrl == "") {
                    return Pair(1, "获取文件URL失败 code=$code ")
                } else {
                    return Pair(0, firstUrl)
                }

            } else {
                innerMsg.append("code=$uploadCode ")
                return Pair(2, innerMsg.toString())
            }
        } ?: return Pair(3, if (code != null && code != 0) "获取配置失败: code = $code " else "")
    }

    /**
     * A null media type sends each policy field as a bare string part.
     */
    private fun createRequestBody(s: String) = RequestBody.create(null, s)
}
