/*
 * Maps the different resource entities to preview models, choosing the model type from the file
 * extension or the resource type. A single-file item becomes a one-URL image model when its
 * extension is an image, a PDF model when it has the PDF extension, and null otherwise, so callers
 * must handle unsupported formats. The lesson and local-file variants always return a model.
 */
package com.allalix.fudao.resource.model

import com.allalix.fudao.api.resource.ResourceFormat
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CurrentLesson
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResourceTypeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.MultipleResourceItem
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ResourceBean
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ResourceItem
import com.allalix.fudao.common.weight.preview.PreviewModel

object PreviewModelFactory {

    fun createPreviewModel(resourceBean: ResourceItem): PreviewModel? {
        return when {
            ResourceFormat.isImageExt(resourceBean.fileType) -> ImageUrlsModel(resourceBean.title, listOf(resourceBean.url))
            ResourceFormat.EXT_PDF == resourceBean.fileType -> PdfUrlModel(resourceBean.title, resourceBean.url)
            else -> null
        }
    }

    fun createPreviewModel(resourceBean: ResourceBean): PreviewModel? {
        return when {
            ResourceFormat.isImageExt(resourceBean.fileType) -> ImageUrlsModel(resourceBean.title, listOf(resourceBean.url))
            ResourceFormat.EXT_PDF == resourceBean.fileType -> PdfUrlModel(resourceBean.title, resourceBean.url)
            else -> null
        }
    }


    /**
     * Only picture-type entries are accepted; every URL in the entry becomes one image of the
     * model.
     */
    fun createPreviewModel(resourceBean: MultipleResourceItem): PreviewModel? {
        return when (resourceBean.type) {
            HfsResourceTypeDef.PICTURE -> ImageUrlsModel(resourceBean.title, resourceBean.urls)
            else -> null
        }
    }

    fun createImageFilesModel(title: String, vararg files: String): ImageFilesModel {
        // The spread operator passes the paths on as separate vararg elements.
        return ImageFilesModel(title, * files)
    }

    fun createPreviewModel(currentLesson: CurrentLesson): PreviewModel {
        return ImageUrlsModel(currentLesson.name, currentLesson.urls)
    }
}
