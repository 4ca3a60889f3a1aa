/*
 * Converts palette images to and from the DrawImage message, carrying compressed bytes, format,
 * layer, rectangle and vertical range.
 */
package com.allalix.fudao.classroom.codec

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.protobuf.ByteString
import com.allalix.fudao.palette.DrawImage
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import java.io.ByteArrayOutputStream
import liveroom.Whiteboard.DrawImage as LiveImage
import liveroom.Whiteboard.ImageType
import liveroom.Whiteboard.Layers

object DrawImageAdapter : DataAdapter<DrawImage, LiveImage> {

    override fun toRemote(local: DrawImage, scale: Float): LiveImage {
        val buffer = ByteArrayOutputStream()
        // The bitmap is compressed at quality 100 before it is handed to
        // PaletteBitmapPool.recycle, so that order matters. A null bitmap leaves the data empty.
        val bitmap = local.bitmap
        bitmap?.compress(local.format, 100, buffer)
        if (bitmap != null) PaletteBitmapPool.recycle(bitmap)

        return LiveImage.newBuilder()
                .setData(wrapMethod.invoke(null, buffer.toByteArray()) as ByteString)
                .setType(local.format.toWhiteboardImageType())
                .setLayer(if (local.isSelected) Layers.TOP else Layers.BOTTOM)
                .setRect(local.rect.toWhiteboardRect(scale))
                .setRange(local.range.toWhiteboardRangeY(scale))
                .build()
    }

    override fun toLocal(remote: LiveImage, scale: Float): DrawImage {
        val pictureBounds = remote.rect.toRect(scale)

        val options = BitmapFactory.Options()
        // JPG has no alpha, so it decodes to RGB_565 at 2 bytes per pixel instead of ARGB_8888 at
        // 4.
        options.inPreferredConfig = if (remote.type == ImageType.JPG) Bitmap.Config.RGB_565 else Bitmap.Config.ARGB_8888
        val bytes = remote.data.toByteArray()

        // BitmapFactory returns null for undecodable bytes, and that null passes into DrawImage.
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
        val format = remote.type.toCompressFormat()
        return DrawImage(bitmap, pictureBounds, DrawImage.DrawType.LOCAL, remote.layer == Layers.TOP, format)
    }

    /**
     * Reflection reaches ByteString's declared static wrap(ByteArray), invoked with a null
     * receiver.
     */
    private val wrapMethod = ByteString::class.java.getDeclaredMethod("wrap", ByteArray::class.java).apply {
        isAccessible = true
    }
}
