package com.allalix.fudao

import android.text.TextUtils

import com.tencent.bugly.crashreport.CrashReport
import com.allalix.fudao.api.UploadKSService
import com.allalix.fudao.api.createService
import com.allalix.fudao.api.entity.KSConfigData
import com.allalix.fudao.api.entity.KSFileInfo
import com.allalix.fudao.api.entity.KSKeysParam

import io.reactivex.Flowable

import java.io.File
import java.io.IOException
import java.util.UUID

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

object KSUploadFileHelper {
    /**
     * Constructed only to carry failure messages to CrashReport in uploadFileWithRetry; it is
     * never thrown here.
     */
    class KsUploadException(msg: String) : RuntimeException(msg)

    /**
     * Built on first access from YxFudao.instance.baseUrl, so that instance must be ready before
     * any upload, and later changes to baseUrl are not seen.
     */
    private val serviceLazy: Lazy<UploadKSService> = lazy {
        createService(com.allalix.fudao.YxFudao.instance.baseUrl, UploadKSService::class.java)
    }

    private val service: UploadKSService
        get() = serviceLazy.value

    /**
     * Text form field with no media type, used for the object key and the config's ak, signature
     * and policy.
     */
    private fun String.toRequestBody() = RequestBody.create(null, this)
    /**
     *
     * @param file the file need to upload to ks
     * @param key the target file name on ks
     * @param configName the ks config for upload use
     * @param fileExt extra file extension if needed
     */
    fun uploadFile(file: File,
                   key: String = UUID.randomUUID().toString(),
                   configName: String? = null,
                   fileExt: String = if (TextUtils.isEmpty(file.extension)) "" else ".${file.extension}"): Flowable<com.allalix.fudao.api.entity.KSFileInfo> {
        // The part is built before subscription, but the file bytes are only read when the request
        // body is written. With the default arguments, photo.jpg gives fileExt ".jpg", and a file
        // with no extension gives "".
        val part = MultipartBody.Part.createFormData("file", file.name, okhttp3.RequestBody.create(MediaType.b("multipart/form-data; charset=utf-8"), file))
        // A config response without data makes data!! throw inside the stream, so it reaches the
        // subscriber as onError.
        return service.getKSPostConfig(configName).map { it.data!! }.flatMap { ksPostData ->
            val objKey = "${ksPostData.keyPrefix}$key$fileExt"
            // The upload goes to the config's host rather than the base URL. The upload response
            // value is ignored, and only the bucket and key pair is emitted.
            service.uploadKSFile("https://${ksPostData.host}",
                    objKey.toRequestBody(),
                    ksPostData.ak.toRequestBody(),
                    ksPostData.signature.toRequestBody(),
                    ksPostData.policy.toRequestBody(),
                    part).map { KSFileInfo(ksPostData.bucket, objKey) }
        }
    }

    @Throws(IOException::class)
    fun uploadFileSync(file: File,
                       key: String = UUID.randomUUID().toString(),
                       configName: String? = null,
                       fileExt: String = if (TextUtils.isEmpty(file.extension)) "" else ".${file.extension}"): KSFileInfo{
        val part = MultipartBody.Part.createFormData("file", file.name, okhttp3.RequestBody.create(MediaType.b("multipart/form-data; charset=utf-8"), file))
        // A failed config call, or one without data, surfaces here as a NullPointerException
        // rather than the declared IOException.
        val ksPostData = service.getKSPostConfigWithSync(configName).execute().body()?.data!!
        val objKey = "${ksPostData.keyPrefix}$key$fileExt"
        val uploadResp = service.uploadKSFileWithSync("https://${ksPostData.host}",
                objKey.toRequestBody(),
                ksPostData.ak.toRequestBody(),
                ksPostData.signature.toRequestBody(),
                ksPostData.policy.toRequestBody(),
                part).execute()
        // Only the HTTP status decides success; the upload response body is not read.
        if (!uploadResp.isSuccessful) {
            throw IOException("上传文件到金山云失败: code=${uploadResp.code()} ")
        }
        return KSFileInfo(ksPostData.bucket, objKey)
    }

    /**
     *
     * @param file the file need to upload to ks
     * @param key the target file name on ks
     * @param configName the ks config for upload use
     * @param fileExt extra file extension if needed
     */
    fun uploadFileAndGetUrl(file: File,
                            key: String = UUID.randomUUID().toString(),
                            configName: String? = null,
                            fileExt: String = if (TextUtils.isEmpty(file.extension)) "" else ".${file.extension}"): Flowable<String> {
        // Here it is the KSFileInfo from uploadFile, and its toString() result is the key sent for
        // resolving.
        return uploadFile(file, key, configName, fileExt).flatMap {
            service.getKSUrls(KSKeysParam(listOf(it.toString()))).map {
                // Only the first URL is used. A missing or empty list fails the stream with
                // IllegalArgumentException.
                it.data?.urls?.firstOrNull() ?: throw  IllegalArgumentException("服务器参数错误")
            }
        }
    }

    /**
     * @return status-url
     * status:0 成功
     * status:1 获取url失败
     * status:2 上传失败
     * status:3 获取配置失败
     */
    @Throws(IOException::class, InterruptedException::class)
    fun uploadFileWithRetry(file: File,
                            key: String = UUID.randomUUID().toString(),
                            configName: String? = null,
                            fileExt: String = if (TextUtils.isEmpty(file.extension)) "" else ".${file.extension}"): Pair<Int, String> {
        // errors gathers one "httpCode:errorBody" string per failed config attempt, for the crash
        // report.
        var retry = 0
        val errors = mutableListOf<String>()
        var ksConfigResp: KSConfigData? = null
        var errorCode: Int? = 0
        // At most three config fetches are made. Exceptions thrown by execute() are not caught and
        // leave the method, so only responses without data are retried.
        while (retry < 3) {
            val ksConfigRespBody = service.getKSPostConfigWithSync(configName).execute()
            val body = ksConfigRespBody.body()
            ksConfigResp = body?.data
            // Only the code from the last attempt is kept.
            errorCode = ksConfigRespBody.body()?.code
            if (ksConfigResp != null) {
                break
            }
            val error = "${ksConfigRespBody.code()}:${ksConfigRespBody.errorBody()?.string()}"
            errors.add(error)
            // A fixed 10 ms pause follows each failed attempt, including the third one.
            Thread.sleep(10)
            retry++
        }
        if (ksConfigResp != null) {
            val part = MultipartBody.Part.createFormData("file", file.name, okhttp3.RequestBody.create(MediaType.b("multipart/form-data; charset=utf-8"), file))
            val objKey = "${ksConfigResp.keyPrefix}$key$fileExt"
            val responseCode = service.uploadKSFileWithSync("https://${ksConfigResp.host}",
                    objKey.toRequestBody(),
                    ksConfigResp.ak.toRequestBody(),
                    ksConfigResp.signature.toRequestBody(),
                    ksConfigResp.policy.toRequestBody(),
                    part).execute().code()
            // Only exactly 200 counts as success here, unlike isSuccessful in uploadFileSync, so
            // 201 or 204 leads to status 2.
            if (responseCode == 200) {
                val KSUrlBody = service.getKSUrlsWithSync(KSKeysParam(listOf(KSFileInfo(ksConfigResp.bucket, objKey).toString()))).execute()
                // A missing URL becomes "", which the check below turns into status 1.
                var url = KSUrlBody.body()?.data?.urls?.firstOrNull() ?: ""
                val code = KSUrlBody.body()?.code

                return if (url == "") {
                    val tips = "获取金山云文件URL失败 code=$code "
                    CrashReport.postCatchedException(KsUploadException("获取金山云文件URL失败:objectKey:$objKey"))
                    url = tips
                    1 to tips
                } else {
                    0 to url
                }
            } else {
                val tips = "上传文件到金山云失败: code=$responseCode "
                CrashReport.postCatchedException(KsUploadException("上传文件到金山云失败:resp code:$responseCode"))
                return 2 to tips
            }
        } else {
            val tips = if (errorCode == null || errorCode != 0) "" else "获取金山云配置失败: code = $errorCode "

            // All failed attempts are reported together in one exception, for example three
            // entries after three failures.
            CrashReport.postCatchedException(KsUploadException("获取金山云配置失败:err codes:${errors.toTypedArray().contentToString()}"))
            return 3 to tips
        }
    }
}
