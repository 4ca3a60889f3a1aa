/*
 * Converts bitmap images between the local DrawImage and the protobuf DrawImage message. Outgoing
 * images are compressed at quality 100 in their own format, and the bitmap is then handed to
 * PaletteBitmapPool. Incoming bytes are decoded with BitmapFactory. The TOP layer marks an image
 * that can be erased, and BOTTOM marks one that cannot.
 */
package com.allalix.fudao.v3.classroom.codec

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.protobuf.ByteString
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.v3.DrawImage
import liveroom.Whiteboard
import java.io.ByteArrayOutputStream

object DrawImageAdapter : DataAdapter<DrawImage, Whiteboard.DrawImage> {

    // ByteString.wrap is not public, so it is reached through reflection
    private val byteStringWrap = (ByteString::class.java).getDeclaredMethod("wrap", ByteArray::class.java)
            .apply { isAccessible = true }

    override fun toRemote(local: DrawImage, scale: Float): Whiteboard.DrawImage {
        val byteOutputStream = ByteArrayOutputStream()
        val bitmap = local.bitmap
        if (bitmap != null) {
            bitmap.compress(local.format, 100, byteOutputStream)
            // The bitmap is passed to the pool right after compression, which is its last use in
            // this method.
            PaletteBitmapPool.recycle(bitmap)
        }
        // With no bitmap the stream stays empty, so the message carries zero-length data.
        val byteString = byteStringWrap.invoke(null, byteOutputStream.toByteArray()) as ByteString
        return Whiteboard.DrawImage.newBuilder().setData(byteString)
                .setType(local.format.toProtoImageType())
                .setLayer(if (local.isCanBeErase) Whiteboard.Layers.TOP else Whiteboard.Layers.BOTTOM)
                .setRect(local.rect.toProtoRect(scale))
                .setRange(local.range.toProtoRangeY(scale))
                .build()
    }

    override fun toLocal(remote: Whiteboard.DrawImage, scale: Float): DrawImage {
        val options = BitmapFactory.Options().apply {
            // JPG carries no alpha, so RGB_565 is used at 2 bytes per pixel. Every other type is
            // decoded as ARGB_8888 at 4 bytes per pixel.
            inPreferredConfig = if (remote.type == Whiteboard.ImageType.JPG) Bitmap.Config.RGB_565 else Bitmap.Config.ARGB_8888
        }
        val bytes = remote.data.toByteArray()
        // decodeByteArray returns null for empty or undecodable data, and that null is passed on
        // into DrawImage.
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
        return DrawImage(bitmap, remote.rect.toAndroidRect(scale)
                , DrawImage.DrawType.LOCAL
                , remote.layer == Whiteboard.Layers.TOP
                , remote.type.toCompressFormat())
    }

}
