/*
 * Uploads a local file to a cloud storage host and returns where it ended up: its bucket and
 * object key, or an authorized URL for it. Each upload first asks the backend for a post config
 * (host, key prefix, ak, signature, policy, bucket). It then posts the file as a multipart form to
 * that host under the key prefix plus key plus extension. The Rx variants chain these steps with
 * map and flatMap. The blocking variants run the same requests with execute() on the calling
 * thread. All of them share one lazily created service.
 */
package com.allalix.fudao.v3

import android.text.TextUtils
import com.allalix.fudao.v3.api.UploadKSService
import com.allalix.fudao.v3.api.createService
import com.allalix.fudao.v3.api.entity.KSConfigData
import com.allalix.fudao.v3.api.entity.KSFileInfo
import com.allalix.fudao.v3.api.entity.KSKeysParam
import io.reactivex.Flowable
import java.io.File
import java.util.UUID
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

object KSUploadFileHelper {

    /**
     * Created on first access from the configured base URL, then reused by every upload method.
     */
    private val service: UploadKSService by lazy {
        createService(YxFudao.config.baseUrl(), UploadKSService::class.java)
    }

    /**
     * Text form fields are sent with no media type; only the file part declares one.
     */
    private fun String.toRequestBody() = RequestBody.create(null, this)

    /**
     * Emits a single KSFileInfo once the config and upload calls succeed; a config response
     * without data fails the stream with a NullPointerException. For example, keyPrefix "img/",
     * key "abc" and file "a.png" give the object key "img/abc.png"; a file with no extension gets
     * no dot.
     */
    fun uploadFile(
        file: File,
        key: String = UUID.randomUUID().toString(),
        configKey: String? = null,
        fileExt: String = if (TextUtils.isEmpty(file.extension)) "" else ".${file.extension}"
    ): Flowable<KSFileInfo> {
        val filePart = MultipartBody.Part.createFormData(
            "file", file.name,
            RequestBody.create(MediaType.parse("multipart/form-data; charset=utf-8"), file)
        )
        return service.getKSPostConfig(configKey).map {
            it.data!!
        }.flatMap { ksConfig ->
            val objectKey = ksConfig.keyPrefix + key + fileExt
            // The upload bypasses the base URL and posts to https plus the host that the config
            // returned.
            service.uploadToKS(
                "https://${ksConfig.host}",
                objectKey.toRequestBody(),
                ksConfig.ak.toRequestBody(),
                ksConfig.signature.toRequestBody(),
                ksConfig.policy.toRequestBody(),
                filePart
            ).map { KSFileInfo(ksConfig.bucket, objectKey) }
        }
    }

    /**
     * Uploads and then asks for authorized URLs for the single key built from KSFileInfo's string
     * form, emitting the first URL or failing with IllegalArgumentException when none comes back.
     */
    fun uploadFileAndGetUrl(
        file: File,
        key: String = UUID.randomUUID().toString(),
        configKey: String? = null,
        fileExt: String = if (TextUtils.isEmpty(file.extension)) "" else ".${file.extension}"
    ): Flowable<String> {
        return uploadFile(file, key, configKey, fileExt).flatMap { ksFileInfo ->
            service.getKSAuthorizationUrls(KSKeysParam(listOf(ksFileInfo.toString()))).map {
                it.data?.urls?.firstOrNull() ?: throw IllegalArgumentException("服务器参数错误")
            }
        }
    }

    /**
     * Synchronous form of uploadFile; throws KsUploadException when the upload fails and a
     * NullPointerException when the config has no body or data.
     */
    fun uploadFileBlocking(
        file: File,
        key: String = UUID.randomUUID().toString(),
        configKey: String? = null,
        fileExt: String = if (TextUtils.isEmpty(file.extension)) "" else ".${file.extension}"
    ): KSFileInfo {
        val filePart = MultipartBody.Part.createFormData(
                "file", file.name,
                RequestBody.create(MediaType.parse("multipart/form-data; charset=utf-8"), file)
        )
        val response = service.getKSPostConfigWithSync(configKey).execute()
        val ksConfig = response.body()?.data!!
        val objectKey = ksConfig.keyPrefix + key + fileExt
        val uploadResponse = service.uploadToKSWithSync(
                "https://${ksConfig.host}",
                objectKey.toRequestBody(),
                ksConfig.ak.toRequestBody(),
                ksConfig.signature.toRequestBody(),
                ksConfig.policy.toRequestBody(),
                filePart
        ).execute()
        // isSuccessful accepts any 2xx code, unlike the blocking URL variant, which needs exactly
        // 200.
        if (!uploadResponse.isSuccessful) {
            throw KsUploadException("上传文件到金山云失败: code=${uploadResponse.code()} ")
        }
        return KSFileInfo(ksConfig.bucket, objectKey)

    }

    /**
     * Returns 0 and the url on success, 1 when the url could not be fetched,
     * 2 when the upload failed and 3 when the upload config could not be fetched.
     */
    fun uploadFileAndGetUrlBlocking(
        file: File,
        key: String = UUID.randomUUID().toString(),
        configKey: String? = null,
        fileExt: String = if (TextUtils.isEmpty(file.extension)) "" else ".${file.extension}"
    ): Pair<Int, String> {
        val filePart = MultipartBody.Part.createFormData(
            "file", file.name,
            RequestBody.create(MediaType.parse("multipart/form-data; charset=utf-8"), file)
        )

        val errors = mutableListOf<String>()
        var ksConfig: KSConfigData? = null
        var errorCode: Int? = 0
        // Up to three config attempts, 10 ms apart, stopping at the first response with data;
        // errorCode keeps the last attempt's body code, or null when it had no body.
        for (attempt in 0..2) {
            val response = service.getKSPostConfigWithSync(configKey).execute()
            ksConfig = response.body()?.data
            errorCode = response.body()?.code
            if (ksConfig != null) {
                break
            }
            errors.add("${response.code()}:${response.errorBody()?.string()}")
            Thread.sleep(10L)
        }

        return if (ksConfig != null) {
            val objectKey = ksConfig!!.keyPrefix + key + fileExt
            val resCode = service.uploadToKSWithSync(
                "https://${ksConfig!!.host}",
                objectKey.toRequestBody(),
                ksConfig!!.ak.toRequestBody(),
                ksConfig!!.signature.toRequestBody(),
                ksConfig!!.policy.toRequestBody(),
                filePart
            ).execute().code()
            // Only exactly 200 counts as success; any other code, including 201, returns 2.
            if (resCode == 200) {
                val response = service.getKSAuthorizationUrlsWithSync(KSKeysParam(listOf(KSFileInfo(ksConfig!!.bucket, objectKey).toString()))).execute()
                var resURLStr: String = response.body()?.data?.urls?.firstOrNull() ?:""
                errorCode = response.body()?.code
                var result = 0
                // A missing URL list and an empty first URL both end here as result 1.
                if (resURLStr == "") {
                    resURLStr = "获取金山云文件URL失败 code=$errorCode "
                    result = 1
                }
                result to resURLStr
            } else {
                2 to "上传文件到金山云失败: code=$resCode "
            }
        } else {
            // After three failures, a last body code of 0 gives an empty message, while null gives
            // "code = null" because null is not 0.
            val resStr = if (errorCode != 0) "获取金山云配置失败: code = $errorCode " else ""
            3 to resStr
        }
    }

    /**
     * Thrown only by uploadFileBlocking, carrying the failed HTTP status.
     */
    class KsUploadException(msg: String) : RuntimeException(msg)
}
