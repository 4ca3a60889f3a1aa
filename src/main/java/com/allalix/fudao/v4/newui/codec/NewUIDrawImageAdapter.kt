/*
 * Converts images between the local DrawImage and the DrawImage message. Outgoing, the bitmap is
 * compressed into bytes and wrapped without a copy, and its format and erasability are mapped to
 * an image type and a layer. Incoming, the bytes are decoded back into a bitmap whose config is
 * chosen from the type.
 */
package com.allalix.fudao.v4.newui.codec

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.protobuf.ByteString
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.v4_newui.DrawImage
import liveroom.Whiteboard
import java.io.ByteArrayOutputStream

/**
 * 图片 newUI 协议转换
 */
internal object NewUIDrawImageAdapter : NewUIDataAdapter<DrawImage, Whiteboard.DrawImage> {

    // ByteString.wrap 不拷贝数组，通过反射调用
    private val wrapMethod = ByteString::class.java
            .getDeclaredMethod("wrap", ByteArray::class.java).apply {
                isAccessible = true
            }

    override fun toRemote(local: DrawImage, scale: Float): Whiteboard.DrawImage {
        val byteArrayOutputStream = ByteArrayOutputStream()
        // The bitmap goes back to the pool right after compressing, so the caller must not use it
        // afterwards. With no bitmap, the data is an empty byte string.
        local.bitmap?.let { bitmap ->
            bitmap.compress(local.format, 100, byteArrayOutputStream)
            PaletteBitmapPool.release(bitmap)
        }
        val wrappedBuffer = wrapMethod.invoke(null, byteArrayOutputStream.toByteArray()) as ByteString
        return Whiteboard.DrawImage.newBuilder()
                .setData(wrappedBuffer)
                .setType(local.format.toProtoImageType())
                .setLayer(if (local.isCanBeErase) Whiteboard.Layers.TOP else Whiteboard.Layers.BOTTOM)
                .setRect(local.rect.rectToProtoRect(scale))
                .setRange(local.range.rangeToProtoRangeY(scale))
                .build()
    }

    override fun toLocal(remote: Whiteboard.DrawImage, scale: Float): DrawImage {
        val options = BitmapFactory.Options()
        // JPG carries no alpha, so RGB_565 uses two bytes per pixel instead of four.
        options.inPreferredConfig = if (remote.type == Whiteboard.ImageType.JPG) Bitmap.Config.RGB_565 else
            Bitmap.Config.ARGB_8888
        val byteArray = remote.data.toByteArray()
        val bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size, options)
        return bitmap.run {
            DrawImage(this,
                    remote.rect.protoRectToRect(scale),
                    DrawImage.DrawType.LOCAL,
                    remote.layer == Whiteboard.Layers.TOP,
                    remote.type.protoImageTypeToCompressFormat())
        }
    }
}
