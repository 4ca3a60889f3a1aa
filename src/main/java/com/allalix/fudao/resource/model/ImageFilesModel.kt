/*
 * Presents local image file paths as an image preview model built from a title and any number of
 * paths. Each path is turned into a file Uri when Uris are loaded.
 */
package com.allalix.fudao.resource.model

import android.content.Context
import android.net.Uri
import com.allalix.fudao.common.weight.preview.PreviewModel
import com.allalix.fudao.common.weight.preview.PreviewModelType
import io.reactivex.Flowable
import java.io.File

class ImageFilesModel(override val title: String, vararg filepath: String) : PreviewModel {
    private val files = filepath
    override val modelType = PreviewModelType.IMAGE_URL
    override var useOriginPicture = false

    override fun loadImageCount(context: Context): Flowable<Int> {
        // Emits the path count once and then completes, so an empty path list gives 0.
        return  Flowable.fromArray(files.size)
    }

    override fun loadImageUriAt(i: Int, context: Context): Flowable<Uri> {
        val uris = files.map { Uri.fromFile(File(it)) }
        return Flowable.fromArray(*uris.toTypedArray())
    }
}
