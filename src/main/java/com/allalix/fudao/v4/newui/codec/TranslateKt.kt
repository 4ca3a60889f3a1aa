/*
 * Converts Android graphics values (points, rectangles, bitmap formats, rotations and colors) to
 * and from Whiteboard protobuf messages, and builds display text from Room device and kickout
 * messages. Geometry converters divide by scale when building a message and multiply by it when
 * reading one, so both sides must use the same scale for values to round-trip. Angle and
 * image-format mappers throw IllegalArgumentException on unmapped values, while the Room helpers
 * fall back to fixed text.
 */
package com.allalix.fudao.v4.newui.codec

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF

import com.allalix.fudao.palette.v4_newui.Range
import com.allalix.fudao.palette.RotateDegree

import liveroom.Whiteboard

import scheduling.Room

/**
 * Float division: x=200 at scale 2 sends 100, and protoPointToPointF with scale 2 restores 200; a
 * scale of 0 yields infinite or NaN coordinates.
 */
fun PointF.pointFToProtoPoint(scale: Float): Whiteboard.Point {
    return Whiteboard.Point.newBuilder().apply {
        setX(this@pointFToProtoPoint.x / scale)
        setY(this@pointFToProtoPoint.y / scale)
    }.build()
}

fun Whiteboard.Point.protoPointToPointF(scale: Float): PointF {
    return PointF(x * scale, y * scale)
}

fun RectF.rectFToProtoRect(scale: Float): Whiteboard.Rect {
    return Whiteboard.Rect.newBuilder().apply {
        setLeft(this@rectFToProtoRect.left / scale)
        setTop(this@rectFToProtoRect.top / scale)
        setRight(this@rectFToProtoRect.right / scale)
        setBottom(this@rectFToProtoRect.bottom / scale)
    }.build()
}

/**
 * Int edges divided by a Float give Float results, so nothing is truncated: left=5 at scale 2
 * sends 2.5.
 */
fun Rect.rectToProtoRect(scale: Float): Whiteboard.Rect {
    return Whiteboard.Rect.newBuilder().apply {
        setLeft(this@rectToProtoRect.left / scale)
        setTop(this@rectToProtoRect.top / scale)
        setRight(this@rectToProtoRect.right / scale)
        setBottom(this@rectToProtoRect.bottom / scale)
    }.build()
}

/**
 * Math.round on a Float gives the nearest Int, with halves rounding up: left 2.5 at scale 1
 * becomes 3, so a Rect sent at one scale and read at another can shift by a pixel.
 */
fun Whiteboard.Rect.protoRectToRect(scale: Float): Rect {
    return Rect(
        Math.round(this.left * scale),
        Math.round(this.top * scale),
        Math.round(this.right * scale),
        Math.round(this.bottom * scale)
    )
}

/**
 * CCW_90 maps to CW_270 because a quarter turn counterclockwise equals three quarter turns
 * clockwise.
 */
fun RotateDegree.RotateDegree2ProtoAngle(): Whiteboard.Angle {
    return when (this) {
        RotateDegree.CW_90 -> Whiteboard.Angle.CW_90
        RotateDegree.CW_180 -> Whiteboard.Angle.CW_180
        RotateDegree.CCW_90 -> Whiteboard.Angle.CW_270
        RotateDegree.NONE -> Whiteboard.Angle.CW_0
        else -> throw IllegalArgumentException(
            "send angle:" + this + ", " +
                    "but current fd only support 0,90,180,270 degrees"
        )
    }
}

/**
 * Inverse of RotateDegree2ProtoAngle; any Angle value outside these four throws instead of
 * defaulting to no rotation.
 */
fun Whiteboard.Angle.ProtoAngle2RotateDegree(): RotateDegree {
    return when (this) {
        Whiteboard.Angle.CW_0 -> RotateDegree.NONE
        Whiteboard.Angle.CW_90 -> RotateDegree.CW_90
        Whiteboard.Angle.CW_180 -> RotateDegree.CW_180
        Whiteboard.Angle.CW_270 -> RotateDegree.CCW_90
        else -> {
            throw IllegalArgumentException(
                "received angle:" + this + ", " +
                        "but current fd only support 0,90,180,270 degrees"
            )
        }
    }
}

fun Range.rangeToProtoRangeY(scale: Float): Whiteboard.RangeY {
    return Whiteboard.RangeY.newBuilder().apply {
        setTopY(this@rangeToProtoRangeY.getTopY() / scale)
        setBottomY(this@rangeToProtoRangeY.getBottomY() / scale)
    }.build()
}

/**
 * The Range constructor receives bottomY first and topY second, so this order must match its
 * parameters.
 */
fun Whiteboard.RangeY.protoRangeYToRange(scale: Float): Range {
    return Range(bottomY * scale, topY * scale)
}

fun Bitmap.CompressFormat.toProtoImageType(): Whiteboard.ImageType {
    return when (this) {
        Bitmap.CompressFormat.JPEG -> Whiteboard.ImageType.JPG
        Bitmap.CompressFormat.PNG -> Whiteboard.ImageType.PNG
        else -> throw IllegalArgumentException("send format:" + this + ", but fd only support jpeg/png")
    }
}

fun Whiteboard.ImageType.protoImageTypeToCompressFormat(): Bitmap.CompressFormat {
    return when (this) {
        Whiteboard.ImageType.JPG -> Bitmap.CompressFormat.JPEG
        Whiteboard.ImageType.PNG -> Bitmap.CompressFormat.PNG
        else -> throw IllegalArgumentException("received format:" + this + ", but fd only support jpeg/png")
    }
}

/**
 * Color.alpha, red, green and blue each extract one 0–255 channel: 0x80FF0000 gives alpha 128, red
 * 255, green 0 and blue 0.
 */
fun Int.colorToProtoRgba(): Whiteboard.RGBA {
    return Whiteboard.RGBA.newBuilder()
        .apply {
            setAlpha(Color.alpha(this@colorToProtoRgba))
            setRed(Color.red(this@colorToProtoRgba))
            setGreen(Color.green(this@colorToProtoRgba))
            setBlue(Color.blue(this@colorToProtoRgba))
        }.build()
}

/**
 * Color.argb packs the four channels back into one Int, undoing colorToProtoRgba.
 */
fun Whiteboard.RGBA.protoRgbaToColor(): Int {
    return Color.argb(alpha, red, green, blue)
}

fun Rect.rectToRectF(): RectF {
    return RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
}

/**
 * RectF.round rounds each edge to the nearest Int into the new Rect: left 1.4 becomes 1.
 */
fun RectF.rectFToRect(): Rect {
    val rect = Rect()
    round(rect)
    return rect
}


internal fun Room.Device.deviceToDisplayName(): String {
    return when (this) {
        Room.Device.AndroidPhone -> "安卓手机"
        Room.Device.AndroidPad -> "安卓平板"
        Room.Device.iOSPhone -> "苹果手机"
        Room.Device.iOSPad -> "苹果平板"
        Room.Device.Windows -> "电脑"
        else -> "未知设备"
    }
}


/**
 * Every branch's text is followed by ":" and the reason's numeric value, so a ForceClose whose
 * number is 3 ends in ":3".
 */
internal fun Room.Kickout.kickoutToMessage(): String {
    return when (reason) {
        Room.Kickout.Reason.Reentry -> {
            // Each local holds the info field assigned to it whatever its name, and the five are
            // joined with hyphens.
            val deviceName = this.info.device.deviceToDisplayName()
            val account = this.info.deviceModel
            val deviceType = this.info.appVersion
            val platform = this.info.clientId
            val osVersion = this.info.osVersion
            "你的账户在其他设备登陆，设备信息:$deviceName-$account-$deviceType-$platform-$osVersion"
        }
        Room.Kickout.Reason.ActiveClose -> "老师结束了课堂"
        Room.Kickout.Reason.ForceClose -> "课堂已经关闭"
        else -> "未知原因"
    } + ":" + this.reason.number
}
