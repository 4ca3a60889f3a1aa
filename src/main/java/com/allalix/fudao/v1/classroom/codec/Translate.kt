/*
 * Converts between Android graphics and palette types and the Whiteboard protocol messages, and
 * builds user-facing labels for room devices and kick-outs. Every coordinate is divided by `scale`
 * when encoding and multiplied by it when decoding, so wire values do not depend on the local
 * scale. Each enum mapping works both ways and throws IllegalArgumentException for any value
 * outside the supported set.
 */
package com.allalix.fudao.v1.classroom.codec

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import com.allalix.fudao.palette.v1.Range
import com.allalix.fudao.palette.v1.RotateDegree
import liveroom.Whiteboard
import scheduling.Room

/**
 * Example: x = 300 with scale 1.5 is sent as 200, and toPointF turns it back into 200 × 1.5 = 300.
 * A scale of 0 gives Infinity or NaN, because this is float division.
 */
fun PointF.toProtoPoint(scale: Float): Whiteboard.Point {
    return Whiteboard.Point.newBuilder().apply {
        setX(this@toProtoPoint.x / scale)
        setY(this@toProtoPoint.y / scale)
    }.build() as Whiteboard.Point
}

fun Whiteboard.Point.toPointF(scale: Float): PointF {
    return PointF(x * scale, y * scale)
}

fun RectF.toProtoRectFromRectF(scale: Float): Whiteboard.Rect {
    return Whiteboard.Rect.newBuilder().apply {
        setLeft(this@toProtoRectFromRectF.left / scale)
        setTop(this@toProtoRectFromRectF.top / scale)
        setRight(this@toProtoRectFromRectF.right / scale)
        setBottom(this@toProtoRectFromRectF.bottom / scale)
    }.build() as Whiteboard.Rect
}

/**
 * The Int edges are divided by a Float scale, so the result is a float with no truncation. For
 * example, left = 5 with scale 2 gives 2.5.
 */
fun android.graphics.Rect.toProtoRectFromRect(scale: Float): Whiteboard.Rect {
    return Whiteboard.Rect.newBuilder().apply {
        setLeft(this@toProtoRectFromRect.left / scale)
        setTop(this@toProtoRectFromRect.top / scale)
        setRight(this@toProtoRectFromRect.right / scale)
        setBottom(this@toProtoRectFromRect.bottom / scale)
    }.build() as Whiteboard.Rect
}

/**
 * Each edge is rounded to the nearest int after scaling. For example, 1.3 × 2 = 2.6 becomes 3. A
 * round trip through the protocol can therefore move an edge by up to half a pixel.
 */
fun Whiteboard.Rect.toAndroidRectFromProto(scale: Float): android.graphics.Rect {
    return android.graphics.Rect(
        Math.round(left * scale),
        Math.round(top * scale),
        Math.round(right * scale),
        Math.round(bottom * scale)
    )
}

fun RotateDegree.toAngle(): Whiteboard.Angle {
    return when (this) {
        RotateDegree.NONE -> Whiteboard.Angle.CW_0
        RotateDegree.CW_180 -> Whiteboard.Angle.CW_180
        RotateDegree.CW_90 -> Whiteboard.Angle.CW_90
        // Counter-clockwise 90 is the same turn as clockwise 270. toRotateDegree applies the
        // reverse mapping.
        RotateDegree.CCW_90 -> Whiteboard.Angle.CW_270
        else -> throw IllegalArgumentException("send angle:${this}, but current fd only support 0,90,180,270 degrees")
    }
}

fun Whiteboard.Angle.toRotateDegree(): RotateDegree {
    return when (this) {
        Whiteboard.Angle.CW_0 -> RotateDegree.NONE
        Whiteboard.Angle.CW_180 -> RotateDegree.CW_180
        Whiteboard.Angle.CW_90 -> RotateDegree.CW_90
        Whiteboard.Angle.CW_270 -> RotateDegree.CCW_90
        else -> throw IllegalArgumentException("received angle:${this}, but current fd only support 0,90,180,270 degrees")
    }
}

/**
 * The Range's x and y are used as the start and end of a vertical span, and both are divided by
 * scale.
 */
fun Range.toRangeY(scale: Float): Whiteboard.RangeY {
    return Whiteboard.RangeY.newBuilder().apply {
        setStart(this@toRangeY.x / scale)
        setEnd(this@toRangeY.y / scale)
    }.build() as Whiteboard.RangeY
}

fun Whiteboard.RangeY.toRange(scale: Float): Range {
    return Range(start * scale, end * scale)
}

fun Bitmap.CompressFormat.toImageType(): Whiteboard.ImageType {
    return when (this) {
        Bitmap.CompressFormat.JPEG -> Whiteboard.ImageType.JPG
        Bitmap.CompressFormat.PNG -> Whiteboard.ImageType.PNG
        else -> throw IllegalArgumentException("send format:$this, but fd only support jpeg/png")
    }
}

fun Whiteboard.ImageType.toCompressFormat(): Bitmap.CompressFormat {
    return when (this) {
        Whiteboard.ImageType.JPG -> Bitmap.CompressFormat.JPEG
        Whiteboard.ImageType.PNG -> Bitmap.CompressFormat.PNG
        else -> throw IllegalArgumentException("received format:$this, but fd only support jpeg/png")
    }
}

/**
 * Splits a packed ARGB colour int into four channels, each from 0 to 255. toColorInt reassembles
 * them in the same order.
 */
fun toRgba(color: Int) =
    Whiteboard.RGBA.newBuilder().setAlpha(Color.alpha(color)).setRed(Color.red(color)).setGreen(Color.green(color)).setBlue(Color.blue(color)).build()

fun Whiteboard.RGBA.toColorInt(): Int {
    return Color.argb(alpha, red, green, blue)
}

fun Rect.toRectF(): RectF {
    return RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
}

/**
 * RectF.round sets each edge of the new Rect to the nearest integer.
 */
fun RectF.toAndroidRect(): Rect {
    val rect = android.graphics.Rect()
    round(rect)
    return rect
}

val Room.Device.deviceName: String
    get() = when (this) {
        Room.Device.Windows -> "电脑"
        Room.Device.AndroidPhone -> "安卓手机"
        Room.Device.iOSPhone -> "苹果手机"
        Room.Device.AndroidPad -> "安卓平板"
        Room.Device.iOSPad -> "苹果平板"
        else -> "未知设备"
    }

/**
 * The reason's numeric protocol value is always appended after a colon, including for the fallback
 * text, so an unrecognised reason can still be identified.
 */
val Room.Kickout.kickoutMessage: String
    get() = (when (reason) {
        // For a re-entry, the device label from deviceName is followed by the model, OS version,
        // app version and client id, all joined with dashes.
        Room.Kickout.Reason.Reentry -> "你的账户在其他设备登陆，设备信息:${info.device.deviceName}-${info.deviceModel}-${info.osVersion}-${info.appVersion}-${info.clientId}"
        Room.Kickout.Reason.ActiveClose -> "老师结束了课堂"
        Room.Kickout.Reason.ForceClose -> "课堂已经关闭"
        else -> "未知原因"
    }) + ":" + reason.number
