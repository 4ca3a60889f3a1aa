/*
 * Uploads a local file in up to three steps: it fetches a signed post configuration from the
 * backend, sends the file as a multipart form to the host that configuration names, and can then
 * ask the backend for the file's URL. All methods share the lazily created service and build the
 * object key the same way. uploadFile and uploadFileAndGetUrl run as Flowable chains, while
 * uploadFileBlocking and uploadFileWithRetry block the calling thread. Only uploadFileWithRetry
 * reports failures as a numeric code paired with a message instead of throwing.
 */
package com.allalix.fudao.v4

import android.text.TextUtils
import com.allalix.fudao.v4.api.UploadKSService
import com.allalix.fudao.v4.api.createService
import com.allalix.fudao.v4.api.entity.KSConfigData
import com.allalix.fudao.v4.api.entity.KSFileInfo
import com.allalix.fudao.v4.api.entity.KSKeysParam
import io.reactivex.Flowable
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.util.UUID

object KSUploadFileHelper {


    private val service: UploadKSService by lazy {
        createService(sClass = UploadKSService::class.java)
    }

    /**
     * Thrown by uploadFileBlocking when the storage host answers with a non-2xx status.
     */
    class KsUploadException(msg: String) : RuntimeException(msg)


    /**
     * 上传文件至金山云并获取文件URL
     * @param file 文件
     * @param key 文件名
     * @param fileExt 文件后缀
     * @return 文件URL
     */
    fun uploadFileAndGetUrl(file: File, key: String = UUID.randomUUID().toString(),
                            classContext: String? = null,
                            fileExt: String = if (TextUtils.isEmpty(file.extension)) "" else ".${file.extension}"): Flowable<String> {
        /**
         * The lookup key is the KSFileInfo's string form, and the stream emits the first returned
         * URL; missing data or a missing URL list errors the stream.
         */
        return uploadFile(file, key, classContext, fileExt).flatMap { ksFileInfo ->
            service.getKSUrls(KSKeysParam(mutableListOf(ksFileInfo.toString()))).map { it.data?.urls?.first() ?: throw IllegalArgumentException("服务器参数错误") }
        }
    }

    /**
     * 文件上传，获取配置最多尝试3次
     * @return Pair:first 错误码
     *0,url 成功
     *1,获取文件URL失败
     *2,上传文件错误
     *3,获取上传配置失败
     */
    fun uploadFileWithRetry(file: File, key: String = UUID.randomUUID().toString(),
                            classContext: String? = null,
                            fileExt: String = if (TextUtils.isEmpty(file.extension)) "" else ".${file.extension}"): Pair<Int, String> {

        // Holds the body code from the latest config attempt, and becomes null when that response
        // had no body.
        var code: Int? = 0
        val metaMsg = mutableListOf<String>()
        var config: KSConfigData? = null
        // Makes up to three attempts and stops at the first response whose body carries config
        // data, pausing 10 ms after each miss.
        for (index in 0..2) {
            val configResp = service.getKSPostConfigWithSync(classContext).execute()
            config = configResp.body()?.data
            code = configResp.body()?.code
            if (config != null) break
            metaMsg += "${configResp.code()}:${configResp.errorBody()?.string()}"
            Thread.sleep(10)
        }

        if (config != null) {
            val part = MultipartBody.Part.createFormData("file", file.name,
                    RequestBody.create(MediaType.parse("multipart/form-data; charset=utf-8"), file)
            )
            // For example, prefix "up/", key "abc" and extension ".png" give "up/abc.png", which
            // is both the form's key field and the later lookup key.
            val fileUrl = "${config.keyPrefix}$key$fileExt"
            val ksCode = service.uploadToKSWithSync("https://${config.host}",
                    createRequestBody(fileUrl), createRequestBody(config.ak),
                    createRequestBody(config.signature), createRequestBody(config.policy),
                    part).execute().code()
            // Only status 200 counts as success here, while uploadFileBlocking accepts any 2xx.
            return if (ksCode == 200) {
                val ksUrls = service.getKSUrlsWithSync(KSKeysParam(mutableListOf(KSFileInfo(config.bucket, fileUrl).toString()))).execute()
                val url = ksUrls.body()?.data?.urls?.first() ?: ""
                val urlCode = ksUrls.body()?.code
                // A missing URL list becomes an empty string, so it is reported as code 1 instead
                // of being thrown.
                val ok = url != ""
                Pair(if (ok) 0 else 1, if (ok) url else "获取金山云文件URL失败 code=$urlCode ")
            } else {
                Pair(2, "上传文件到金山云失败: code=$ksCode ")
            }
        } else {
            // The message is filled only when the last attempt's body code was 0; otherwise,
            // including when the body is missing, it is empty.
            return Pair(3, if (code == 0) "获取金山云配置失败: code = $code " else "")
        }
    }

    /**
     * 同步上传文件至金山云
     * @param file 文件
     * @param key 文件名
     * @param fileExt 文件后缀
     * @return 文件信息
     */
    fun uploadFileBlocking(file: File, key: String = UUID.randomUUID().toString(),
                            classContext: String? = null,
                            fileExt: String = if (TextUtils.isEmpty(file.extension)) "" else ".${file.extension}"): KSFileInfo {
        val part = MultipartBody.Part.createFormData("file", file.name,
                RequestBody.create(MediaType.parse("multipart/form-data; charset=utf-8"), file)
        )
        // There is no retry: a missing body or missing data throws a NullPointerException before
        // any upload starts.
        val config = service.getKSPostConfigWithSync(classContext).execute().body()?.data!!
        val fileUrl = "${config.keyPrefix}$key$fileExt"
        val uploadResp = service.uploadToKSWithSync("https://${config.host}",
                createRequestBody(fileUrl), createRequestBody(config.ak),
                createRequestBody(config.signature), createRequestBody(config.policy),
                part).execute()
        if (!uploadResp.isSuccessful) {
            throw KsUploadException("上传文件到金山云失败: code=${uploadResp.code()} ")
        }
        // Returned only when the upload call got a successful status.
        return KSFileInfo(config.bucket, fileUrl)
    }


    /**
     *  上传文件至金山云，返回文件信息
     */
    fun uploadFile(file: File, key: String = UUID.randomUUID().toString(),
                    classContext: String? = null,
                   fileExt: String = if (TextUtils.isEmpty(file.extension)) "" else ".${file.extension}"): Flowable<KSFileInfo> {
        // The part is built before subscription, so the upload inside flatMap uses this same
        // request body.
        val part = MultipartBody.Part.createFormData("file", file.name,
                RequestBody.create(MediaType.parse("multipart/form-data; charset=utf-8"), file)
        )

        // A response without data fails the stream at the non-null assertion; otherwise the config
        // drives the upload and its bucket goes into the emitted KSFileInfo.
        return service.getKSPostConfig(classContext).map { it.data!! }.flatMap { ksConfig ->
            val fileUrl = "${ksConfig.keyPrefix}$key$fileExt"
            service.uploadToKS("https://${ksConfig.host}",
                    createRequestBody(fileUrl), createRequestBody(ksConfig.ak),
                    createRequestBody(ksConfig.signature), createRequestBody(ksConfig.policy),
                    part).map { KSFileInfo(ksConfig.bucket, fileUrl) }
        }
    }

    /**
     * Plain form fields carry only the string bytes and have no media type.
     */
    private fun createRequestBody(s: String): RequestBody {
        return RequestBody.create(null, s)
    }

}
