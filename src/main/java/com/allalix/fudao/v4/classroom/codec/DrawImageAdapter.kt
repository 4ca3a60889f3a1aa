/*
 * Encodes a whiteboard image into the DrawImage proto and decodes it back. The bitmap is stored as
 * compressed bytes, the image format travels as the proto type, and the erasable flag maps to the
 * layer.
 */
package com.allalix.fudao.v4.classroom.codec

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.protobuf.ByteString
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.v4.DrawImage
import liveroom.Whiteboard
import java.io.ByteArrayOutputStream

internal object DrawImageAdapter : DataAdapter<DrawImage, Whiteboard.DrawImage> {

    /**
     * Looks up the declared wrap(byte[]) method on ByteString by reflection and makes it
     * accessible. It is invoked with a null receiver below.
     */
    private val byteStringWrapMethod = ByteString::class.java.getDeclaredMethod("wrap", ByteArray::class.java).apply {
        isAccessible = true
    }

    override fun toRemote(local: DrawImage, scale: Float): Whiteboard.DrawImage {
        val bos = ByteArrayOutputStream()
        // The bitmap is compressed at quality 100 and then handed to PaletteBitmapPool, so the
        // caller must not keep using local.bitmap afterwards. With no bitmap, the payload is
        // empty.
        local.bitmap?.let {
            it.compress(local.format, 100, bos)
            PaletteBitmapPool.recycle(it)
        }
        val data = byteStringWrapMethod.invoke(null, bos.toByteArray()) as ByteString
        return Whiteboard.DrawImage.newBuilder()
                .setData(data)
                .setType(local.format.toProto())
                .setLayer(if (local.isCanBeErase) Whiteboard.Layers.TOP else Whiteboard.Layers.BOTTOM)
                .setRect(local.rect.relativeToAbsoluteProto(scale))
                .setRange(local.range.toProto(scale))
                .build()
    }

    override fun toLocal(remote: Whiteboard.DrawImage, scale: Float): DrawImage {
        val options = BitmapFactory.Options().apply {
            // A JPG is decoded as RGB_565, with no alpha; every other type uses ARGB_8888.
            inPreferredConfig = if (remote.type == Whiteboard.ImageType.JPG) Bitmap.Config.RGB_565 else Bitmap.Config.ARGB_8888
        }
        val bitmap = remote.data.toByteArray().let {
            // BitmapFactory returns null for bytes it cannot decode, so the resulting DrawImage
            // may carry a null bitmap.
            BitmapFactory.decodeByteArray(it, 0, it.size, options)
        }
        return DrawImage(
                bitmap = bitmap,
                rect = remote.rect.absoluteToRelativeRect(scale),
                type = DrawImage.DrawType.LOCAL,
                isCanBeErase = remote.layer == Whiteboard.Layers.TOP,
                format = remote.type.toCompressFormat())
    }

}
