/*
 * The contract a preview source implements: a title, a type, a flag for the original picture, and
 * asynchronous loaders for the image count and for each zero-based image Uri. It is Serializable,
 * so it can be put in a Bundle.
 */
package com.allalix.fudao.common.weight.preview

import android.content.Context
import android.net.Uri
import io.reactivex.Flowable
import java.io.Serializable

interface PreviewModel : Serializable {
    val title: String
    val modelType: PreviewModelType
    var useOriginPicture: Boolean
    /**
     * 加载预览图片数目
     */
    fun loadImageCount(context: Context): Flowable<Int>

    /**
     * 加载第index张目标图片uri(从0开始)
     * @param index 图片索引
     * @return 图片uri
     */
    fun loadImageUriAt(index: Int, context: Context): Flowable<Uri>
}
