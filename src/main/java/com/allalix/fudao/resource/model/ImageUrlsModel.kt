/*
 * Serves a list of remote image URLs as an image preview model. The count is the list size, and
 * each image is fetched through Glide's download cache and handed out as a file Uri.
 */
package com.allalix.fudao.resource.model

import android.content.Context
import android.net.Uri
import com.bumptech.glide.Glide
import com.allalix.fudao.common.weight.preview.PreviewModel
import com.allalix.fudao.common.weight.preview.PreviewModelType
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers

class ImageUrlsModel(override val title: String, private val imageUrls: List<String>) : PreviewModel{
    override val modelType = PreviewModelType.IMAGE_URL
    override var useOriginPicture = false

    override fun loadImageCount(context: Context): Flowable<Int> {
        return Flowable.fromArray(imageUrls.size)
    }


    override fun loadImageUriAt(i: Int, context: Context): Flowable<Uri> {
        // The URL lookup and the download both happen when this method is called, so an index
        // outside 0 until size throws here, not inside the stream.
        val target = Glide.with(context)
                .downloadOnly()
                .load(imageUrls[i])
                .submit()
        return Flowable.fromCallable { Uri.fromFile(target.get()) }.subscribeOn(Schedulers.io())
    }
}
