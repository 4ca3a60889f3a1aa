/*
 * Converts palette images to DrawImage messages by compressing the bitmap to bytes, and decodes
 * received bytes back into a bitmap with matching rect, layer and format.
 */
package com.allalix.fudao.v1.classroom.codec

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.protobuf.ByteString
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.v1.DrawImage
import java.io.ByteArrayOutputStream
import liveroom.Whiteboard

object DrawImageAdapter : DataAdapter<DrawImage, Whiteboard.DrawImage> {

    /**
     * Looked up once with getDeclaredMethod and made accessible so that the non-public static wrap
     * can be invoked with a null receiver.
     */
    private val wrapMethod = ByteString::class.java.getDeclaredMethod("wrap", ByteArray::class.java).apply {
        isAccessible = true
    }

    override fun toRemote(local: DrawImage, scale: Float): Whiteboard.DrawImage {
        val stream = ByteArrayOutputStream()
        val bitmap = local.bitmap
        // With no bitmap the stream stays empty, so a message with zero bytes of data is still
        // sent; otherwise the image is compressed at quality 100.
        if (bitmap != null) {
            bitmap.compress(local.format, 100, stream)
            PaletteBitmapPool.a(bitmap)
        }
        val byteString = wrapMethod.invoke(null, stream.toByteArray()) as ByteString
        return Whiteboard.DrawImage.newBuilder()
                .setData(byteString)
                .setType(local.format.toImageType())
                .setLayer(if (local.isClipped) Whiteboard.Layers.TOP else Whiteboard.Layers.BOTTOM)
                .setRect(local.rect.toProtoRectFromRect(scale))
                .setRange(local.range.toRangeY(scale))
                .build()
    }

    override fun toLocal(remote: Whiteboard.DrawImage, scale: Float): DrawImage {
        val options = BitmapFactory.Options()
        // JPG carries no alpha, so it is decoded as RGB_565 at 2 bytes per pixel; every other type
        // is decoded as ARGB_8888.
        options.inPreferredConfig = if (remote.type == Whiteboard.ImageType.JPG) {
            Bitmap.Config.RGB_565
        } else {
            Bitmap.Config.ARGB_8888
        }
        val byteArray = remote.data
                .toByteArray()
        val bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size, options)
        return DrawImage(bitmap, remote.rect.toRect(scale), DrawImage.DrawType.LOCAL, remote.layer == Whiteboard.Layers.TOP, remote.type.toCompressFormat())
    }

}
