/*
 * Declares uploads of a local File in four forms. Two are asynchronous Flowables that yield either
 * a URL String or a KSFileInfo. The other two are blocking variants that yield a Pair<Int, String>
 * or a KSFileInfo and declare a checked IOException, plus InterruptedException for the URL
 * variant.
 */
package com.allalix.hfs.fudao.datasource.repositories

import android.text.TextUtils
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.KSFileInfo
import io.reactivex.Flowable
import java.io.File
import java.io.IOException
import java.util.UUID

interface KSCloudDataSource {

    /**
     * The defaults are computed on each call: key is a fresh random UUID, bucket is null, and
     * fileExt is the extension with a leading dot, so report.pdf gives ".pdf" while a file without
     * an extension gets no suffix.
     */
    fun uploadFileAndGetUrl(file: File, key: String = UUID.randomUUID().toString(), bucket: String? = null, fileExt: String = if (TextUtils.isEmpty(file.extension)) "" else ".${file.extension}"): Flowable<String>

    fun uploadFile(file: File, key: String = UUID.randomUUID().toString(), bucket: String? = null, fileExt: String = if (TextUtils.isEmpty(file.extension)) "" else ".${file.extension}"): Flowable<KSFileInfo>

    @Throws(IOException::class, InterruptedException::class)
    fun uploadFileAndGetUrlWithSync(file: File, key: String = UUID.randomUUID().toString(), bucket: String? = null, fileExt: String = if (TextUtils.isEmpty(file.extension)) "" else ".${file.extension}"): Pair<Int, String>

    @Throws(IOException::class)
    fun uploadFileBySync(file: File, key: String = UUID.randomUUID().toString(), bucket: String? = null, fileExt: String = if (TextUtils.isEmpty(file.extension)) "" else ".${file.extension}"): KSFileInfo
}
