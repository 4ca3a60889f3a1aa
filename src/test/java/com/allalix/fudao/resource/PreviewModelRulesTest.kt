package com.allalix.fudao.resource

import com.allalix.fudao.common.weight.preview.PreviewModelType
import com.allalix.fudao.resource.model.PdfUrlModel
import com.allalix.fudao.resource.model.PreviewModelFactory
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ResourceItem
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.toPDFFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The resource preview rule (what ResourceApi.loadItemData hands the preview screens): a picture is shown as its one page,
 * a PDF (as the three-colour notes and contracts pass it) is downloaded and shown page by page, any other file type
 * has no preview.
 */
@RunWith(RobolectricTestRunner::class)
class PreviewModelRulesTest {
    @Test
    fun aResourcesFileTypePicksItsPreview() {
        val picture = PreviewModelFactory.createPreviewModel(ResourceItem(fileType = "png", url = "http://res.example/1.png", title = "图"))!!
        assertEquals(PreviewModelType.IMAGE_URL, picture.modelType)
        assertEquals(1, picture.loadImageCount(RuntimeEnvironment.getApplication()).blockingFirst())

        val pdf = PreviewModelFactory.createPreviewModel(ResourceItem().toPDFFormat("笔记", "http://res.example/1.pdf"))
        assertTrue(pdf is PdfUrlModel)
        assertEquals(PreviewModelType.PDF, pdf!!.modelType)

        assertNull(PreviewModelFactory.createPreviewModel(ResourceItem(fileType = "mp4", url = "http://res.example/1.mp4")))
    }
}
