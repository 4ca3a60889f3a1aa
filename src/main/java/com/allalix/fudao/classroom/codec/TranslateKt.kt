/*
 * Converts between Android screen-space values (points, rectangles, rotation, bitmap formats,
 * packed color ints) and Whiteboard protobuf messages, and builds display text from Room messages.
 * Outgoing geometry is divided by scale and incoming geometry multiplied by it, so both sides must
 * use the same scale for coordinates to round-trip; for example, x=300 at scale 1.5 is sent as 200
 * and read back as 300. The enum mappings accept only the four right angles and JPEG/PNG, and
 * throw IllegalArgumentException for anything else.
 */
@file:JvmName("TranslateKt")

package com.allalix.fudao.classroom.codec

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF

import com.allalix.fudao.palette.Range
import com.allalix.fudao.palette.RotateDegree

import liveroom.Whiteboard

import scheduling.Room

/**
 * Float division means a scale of 0 yields infinite or NaN coordinates rather than an exception.
 */
fun PointF.toPoint(scale: Float): Whiteboard.Point {
    return Whiteboard.Point.newBuilder().run {
        setX(this@toPoint.x / scale)
        setY(this@toPoint.y / scale)
        build()
    }
}

fun Whiteboard.Point.toPointF(scale: Float): PointF {
    return PointF(x * scale, y * scale)
}

fun RectF.toWhiteboardRect(scale: Float): Whiteboard.Rect {
    return Whiteboard.Rect.newBuilder().run {
        setLeft(this@toWhiteboardRect.left / scale)
        setTop(this@toWhiteboardRect.top / scale)
        setRight(this@toWhiteboardRect.right / scale)
        setBottom(this@toWhiteboardRect.bottom / scale)
        build()
    }
}

/**
 * The Int edges are divided by a Float scale, so fractions survive; for example, left=5 at scale 2
 * is sent as 2.5.
 */
fun Rect.toWhiteboardRect(scale: Float): Whiteboard.Rect {
    return Whiteboard.Rect.newBuilder().run {
        setLeft(this@toWhiteboardRect.left / scale)
        setTop(this@toWhiteboardRect.top / scale)
        setRight(this@toWhiteboardRect.right / scale)
        setBottom(this@toWhiteboardRect.bottom / scale)
        build()
    }
}

/**
 * Math.round rounds to the nearest integer, so an edge of 2.5 read back at scale 1 becomes 3, and
 * Rect to Whiteboard to Rect at one scale restores the original integers.
 */
fun Whiteboard.Rect.toRect(scale: Float): Rect {
    return Rect(
            Math.round(left * scale),
            Math.round(top * scale),
            Math.round(right * scale),
            Math.round(bottom * scale)
    )
}


/**
 * Counter-clockwise 90 is the same orientation as clockwise 270; toRotateDegree below maps it
 * back, so the pair round-trips.
 */
fun RotateDegree.toAngle(): Whiteboard.Angle {
    return when (this) {
        RotateDegree.NONE -> Whiteboard.Angle.CW_0
        RotateDegree.CW_90 -> Whiteboard.Angle.CW_90
        RotateDegree.CW_180 -> Whiteboard.Angle.CW_180
        RotateDegree.CCW_90 -> Whiteboard.Angle.CW_270
        else -> throw IllegalArgumentException("send angle:$this, but current fd only support 0,90,180,270 degrees")
    }
}


fun Whiteboard.Angle.toRotateDegree(): RotateDegree {
    return when (this) {
        Whiteboard.Angle.CW_0 -> RotateDegree.NONE
        Whiteboard.Angle.CW_90 -> RotateDegree.CW_90
        Whiteboard.Angle.CW_180 -> RotateDegree.CW_180
        Whiteboard.Angle.CW_270 -> RotateDegree.CCW_90
        else -> throw IllegalArgumentException("received angle:$this, but current fd only support 0,90,180,270 degrees")
    }
}


/**
 * start is stored as topY and end as bottomY, both divided by scale; toRange reverses this by
 * multiplying.
 */
fun Range.toRangeY(scale: Float): Whiteboard.RangeY {
    return Whiteboard.RangeY.newBuilder().let {
        it.setTopY(start / scale)
        it.setBottomY(end / scale)
        it.build()
    }
}

fun Whiteboard.RangeY.toRange(scale: Float): Range {
    return Range(topY * scale, bottomY * scale)
}

/**
 * Any format other than JPEG or PNG throws.
 */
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
 * Splits a packed ARGB int into four 0–255 channels; for example, 0x80FF0000 gives alpha 128, red
 * 255, green 0 and blue 0, which toColor packs back into the same int.
 */
fun RGBA(color: Int): Whiteboard.RGBA {
    return Whiteboard.RGBA.newBuilder()
            .setAlpha(Color.alpha(color))
            .setRed(Color.red(color))
            .setGreen(Color.green(color))
            .setBlue(Color.blue(color)).build()
}


fun Whiteboard.RGBA.toColor(): Int {
    return Color.argb(alpha, red, green, blue)
}

fun Rect.toRectF(): RectF {
    return RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
}

/**
 * round() sets each edge of the new Rect to the nearest integer.
 */
fun RectF.toRect(): Rect {
    val rect = Rect()
    round(rect)
    return rect
}

/**
 * Any device value not listed falls through to the unknown-device label.
 */
fun Room.Device.deviceName(): String {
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
 * The Reentry branch reads the device, model, OS version, app version and client id of the other
 * login from info and joins them with hyphens.
 */
fun Room.Kickout.kickoutMessage(): String {
    // Every branch, including the unknown one, gets ":" plus the numeric reason code appended.
    val top = when (reason) {

        Room.Kickout.Reason.ActiveClose -> "老师结束了课堂"
        Room.Kickout.Reason.ForceClose -> "课堂已经关闭"
        Room.Kickout.Reason.Reentry -> {
            val initOldDevice = info.device
            "你的账户在其他设备登陆，设备信息:" +
                    "${initOldDevice.deviceName()}-" +
                    "${info.deviceModel}-" +
                    "${info.osVersion}-" +
                    "${info.appVersion}-" +
                    "${info.clientId}"

        }
        else -> "未知原因"

    } + ":${reason.number}"
    return top
}
