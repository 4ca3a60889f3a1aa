package com.allalix.fudao.v1

import android.text.TextUtils
import com.tencent.bugly.crashreport.CrashReport
import com.allalix.fudao.v1.api.UploadKSService
import com.allalix.fudao.v1.api.createService
import com.allalix.fudao.v1.api.entity.KSConfigData
import com.allalix.fudao.v1.api.entity.KSFileInfo
import com.allalix.fudao.v1.api.entity.KSKeysParam
import io.reactivex.Flowable
import java.io.File
import java.io.IOException
import java.util.UUID
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

object KSUploadFileHelper {
    /**
     * The service is built on first access, so the global config must already hold a base URL
     * before any upload; the URL is read once and later changes are not picked up.
     */
    private val serviceLazy = lazy {
        createService(YxFudao.getConfig().getBaseUrl(), UploadKSService::class.java)
    }

    private val service by serviceLazy

    /**
     * A null media type leaves these plain form fields without a content type.
     */
    private fun String.toRequestBody(): RequestBody {
        return RequestBody.create(null, this)
    }

    /**
     * 获取金山云上传配置后上传文件到金山云
     */
    fun uploadFile(
        file: File,
        key: String = UUID.randomUUID().toString(),
        configType: String? = null,
        fileExt: String = if (TextUtils.isEmpty(file.extension)) "" else ".${file.extension}"
    ): Flowable<KSFileInfo> {
        //创建 RequestBody，用于封装构建RequestBody
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data; charset=utf-8"), file)
        //MultipartBody.Part 的 partName 是用file
        val body = MultipartBody.Part.createFormData("file", file.name, requestFile);
        // A null data field throws inside map, which the Flowable delivers as an error, so flatMap
        // never runs.
        return service.getKSPostConfig(configType).map {
            it.data!!
        }.flatMap { ksConfig ->
            val objectKey = ksConfig.keyPrefix + key + fileExt
            service.postFile(
                "https://${ksConfig.host}",
                objectKey.toRequestBody(),
                ksConfig.ak.toRequestBody(),
                ksConfig.signature.toRequestBody(),
                ksConfig.policy.toRequestBody(),
                body
            ).map {
                // The upload response body is ignored; the result is built only from the config's
                // bucket and the computed key.
                KSFileInfo(ksConfig.bucket, objectKey)
            }
        }
    }


    @Throws(IOException::class)
    fun uploadFileSync(file: File, key: String = UUID.randomUUID().toString(),
                       configType: String? = null,
                       fileExt: String = if (TextUtils.isEmpty(file.extension)) "" else ".${file.extension}"

    ): KSFileInfo {
        //创建 RequestBody，用于封装构建RequestBody
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data; charset=utf-8"), file)
        //MultipartBody.Part 的 partName 是用file
        val body = MultipartBody.Part.createFormData("file", file.name, requestFile);

        // execute blocks the calling thread and throws IOException on network failure.
        val configResp = service.getKSPostConfigCall(configType).execute()
        // A missing body or data throws NullPointerException, not IOException.
        val ksConfig = configResp.body()?.data!!
        val objectKey = ksConfig.keyPrefix + key + fileExt
        val upResp = service.postFileCall(
            "https://${ksConfig.host}",
            objectKey.toRequestBody(),
            ksConfig.ak.toRequestBody(),
            ksConfig.signature.toRequestBody(),
            ksConfig.policy.toRequestBody(),
            body
        ).execute()
        if (!upResp.isSuccessful) {
            throw IOException("上传文件到金山云失败: code=${upResp.code()} ")
        }
        // Returned only when the upload call got a successful status.
        return KSFileInfo(ksConfig.bucket, objectKey)
    }


    /**
     * Chains the upload with a URL lookup keyed by the string form of the returned KSFileInfo.
     */
    fun uploadFileAndGetUrl(file: File, key: String = UUID.randomUUID().toString(),
                            configType: String? = null,
                            fileExt: String = if (TextUtils.isEmpty(file.extension)) "" else ".${file.extension}"):Flowable<String>{
        return uploadFile(file,key,configType,fileExt)
            .flatMap {ksFileInfo->
                service.getFileUrls(KSKeysParam(listOf(ksFileInfo.toString()))).map {
                    // A null or empty URL list fails the Flowable with IllegalArgumentException.
                    it.data?.urls?.firstOrNull()?:throw IllegalArgumentException("服务器参数错误")
                }
            }
    }


    /**
     * 支持重试的Sync 方法,需要在其他线程执行
     * 获取配置失败时重试，最多请求 3 次
     * 返回上传情况
     * @return 0 上传文件成功 1 获取文件URL出错 2 上传文件出错 3 获取配置出错
     * 第一个参数是上传的结果
     * @return 第二值为服务器的返回值和错误信息,上传成功是金山云文件的URL
     */
    @Throws(IOException::class, InterruptedException::class)
    fun uploadFileWithRetry(file: File, key: String = UUID.randomUUID().toString(),
                            configType: String? = null,
                            fileExt: String = if (TextUtils.isEmpty(file.extension)) "" else ".${file.extension}"):Pair<Int,String>{

        // get config data from server
        val errs = arrayListOf<String>()
        // Holds the code field of the last config response, or null when that response had no
        // body.
        var errCode : Int? = 0
        var ksConfig : KSConfigData? = null
        // At most three config attempts, 10 ms apart; e.g. two failures then success leaves two
        // entries in errs and uploads once.
        for (attempt in 0..2){
            val configResp = service.getKSPostConfigCall(configType).execute()
            ksConfig = configResp.body()?.data
            errCode = configResp.body()?.code
            if (ksConfig != null){
                break
            }
            // Reading errorBody consumes it, so it is read only here.
            errs.add("${configResp.code()}:${configResp.errorBody()?.string()}")// record err info

            Thread.sleep(10)// sleep for retry
        }
        ksConfig?.let {
            //创建 RequestBody，用于封装构建RequestBody
            val requestFile = RequestBody.create(MediaType.parse("multipart/form-data; charset=utf-8"), file)
            //MultipartBody.Part 的 partName 是用file
            val body = MultipartBody.Part.createFormData("file", file.name, requestFile);
            val objectKey = it.keyPrefix + key + fileExt

            // upload file then
            val upResp = service.postFileCall(
                "https://${it.host}",
                objectKey.toRequestBody(),
                it.ak.toRequestBody(),
                it.signature.toRequestBody(),
                it.policy.toRequestBody(),
                body
            ).execute()

            // Only status 200 counts as uploaded here, whereas uploadFileSync accepts any
            // successful status.
            return if (upResp.code() == 200){
                val result = service.getFileUrlsCall(KSKeysParam(listOf(KSFileInfo(it.bucket, objectKey).toString()))).execute()
                // An empty URL turns a successful upload into status 1.
                val url = result.body()?.data?.urls?.firstOrNull()?:""// return empty, if no any url
                val resultCode = result.body()?.code
                if (url == ""){
                    CrashReport.postCatchedException(KsUploadException("获取金山云文件URL失败:objectKey:$objectKey"))
                }
                Pair(
                    if (url == "") 1 else 0,
                    if (url == "") "获取金山云文件URL失败 code=$resultCode " else url
                )// file uploaded
            }else{// upload failed
                CrashReport.postCatchedException(KsUploadException("上传文件到金山云失败:resp code:${upResp.code()}"))
                Pair(2,"上传文件到金山云失败: code=${upResp.code()} ")
            }

        }?: run {// get config failed then
            // Every config attempt returned no data; the collected status codes and error bodies
            // go to the crash report.
            CrashReport.postCatchedException(KsUploadException("获取金山云配置失败:err codes:${errs.toTypedArray().contentToString()}"))
            // The message is filled only when the server reported code 0 yet gave no data;
            // otherwise it is an empty string.
            return Pair(3,
                    if (errCode != null && errCode == 0){
                        "获取金山云配置失败: code = $errCode "
                    } else{
                        ""
                    }
                    )
        }
    }



    /**
     * Reported to CrashReport as a caught exception; never thrown by this helper.
     */
    class KsUploadException(msg:String): RuntimeException(msg)

}
