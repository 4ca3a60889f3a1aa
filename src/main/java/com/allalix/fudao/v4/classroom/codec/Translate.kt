/*
 * Converts between the app's Android values and the Whiteboard protobuf messages, and builds
 * display text for room devices and kickouts. Outgoing geometry is divided by scale and incoming
 * geometry is multiplied by it, so each pair undoes the other: with scale 2, a local x of 300 is
 * sent as 150 and read back as 300. Enum mappings accept only the values listed and throw
 * IllegalArgumentException for anything else.
 */
package com.allalix.fudao.v4.classroom.codec

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import com.allalix.fudao.palette.v4.Range
import com.allalix.fudao.palette.RotateDegree
import liveroom.Whiteboard
import scheduling.Room

//相对坐标转化为绝对坐标
internal fun PointF.relativeToAbsoluteProto(scale: Float) =
        Whiteboard.Point.newBuilder().apply {
            // This is float division, so a scale of 0 gives Infinity or NaN; the same holds for
            // every divide-by-scale below.
            setX(this@relativeToAbsoluteProto.x / scale)
            setY(this@relativeToAbsoluteProto.y / scale)
        }.build()

internal fun Whiteboard.Point.absoluteToRelativePointF(scale: Float) = PointF(x * scale, y * scale)

//相对坐标转化为绝对坐标
internal fun RectF.relativeToAbsoluteProto(scale: Float) =
        Whiteboard.Rect.newBuilder().apply {
            setLeft(this@relativeToAbsoluteProto.left / scale)
            setTop(this@relativeToAbsoluteProto.top / scale)
            setRight(this@relativeToAbsoluteProto.right / scale)
            setBottom(this@relativeToAbsoluteProto.bottom / scale)
        }.build()


/**
 * Int edges become floats before dividing, so a left of 5 at scale 2 is sent as 2.5, not 2.
 */
internal fun Rect.relativeToAbsoluteProto(scale: Float) =
        Whiteboard.Rect.newBuilder().apply {
            setLeft(this@relativeToAbsoluteProto.left / scale)
            setTop(this@relativeToAbsoluteProto.top / scale)
            setRight(this@relativeToAbsoluteProto.right / scale)
            setBottom(this@relativeToAbsoluteProto.bottom / scale)
        }.build()


/**
 * Each edge is rounded to the nearest int, so fractions are lost: a left of 10.3 at scale 1.5
 * gives 15.45, stored as 15.
 */
internal fun Whiteboard.Rect.absoluteToRelativeRect(scale: Float) = Rect(
        Math.round(left * scale),
        Math.round(top * scale),
        Math.round(right * scale),
        Math.round(bottom * scale))


/**
 * Only four rotations have a wire value, and any other RotateDegree throws.
 */
internal fun RotateDegree.toProto() = when (this) {
    RotateDegree.NONE -> Whiteboard.Angle.CW_0
    RotateDegree.CW_90 -> Whiteboard.Angle.CW_90
    RotateDegree.CW_180 -> Whiteboard.Angle.CW_180
    RotateDegree.CCW_90 -> Whiteboard.Angle.CW_270 //CW_270 ≣ CCW_90
    else -> throw IllegalArgumentException("send angle:$this, but current fd only support 0,90,180,270 degrees")
}

/**
 * CW_270 comes back as CCW_90, so a rotation sent by toProto round-trips to the same RotateDegree.
 */
internal fun Whiteboard.Angle.toRotateDegree() = when (this) {
    Whiteboard.Angle.CW_0 -> RotateDegree.NONE
    Whiteboard.Angle.CW_90 -> RotateDegree.CW_90
    Whiteboard.Angle.CW_180 -> RotateDegree.CW_180
    Whiteboard.Angle.CW_270 -> RotateDegree.CCW_90 //CW_270 ≣ CCW_90
    else -> throw IllegalArgumentException("received angle:$this, but current fd only support 0,90,180,270 degrees")
}

internal fun Range.toProto(scale: Float) =
        Whiteboard.RangeY.newBuilder()
                .let {
                    it.setTopY(getTopY() / scale)
                    it.setBottomY(getBottomY() / scale)
                    it.build()
                } as Whiteboard.RangeY

internal fun Whiteboard.RangeY.toRelative(scale: Float) =
        Range(topY * scale, bottomY * scale)

/**
 * Only PNG and JPEG have a wire type, and other formats such as WEBP throw.
 */
internal fun Bitmap.CompressFormat.toProto() = when (this) {
    Bitmap.CompressFormat.PNG -> Whiteboard.ImageType.PNG
    Bitmap.CompressFormat.JPEG -> Whiteboard.ImageType.JPG
    else -> throw IllegalArgumentException("send format:$this, but fd only support jpeg/png")
}


internal fun Whiteboard.ImageType.toCompressFormat() = when (this) {
    Whiteboard.ImageType.PNG -> Bitmap.CompressFormat.PNG
    Whiteboard.ImageType.JPG -> Bitmap.CompressFormat.JPEG
    else -> throw IllegalArgumentException("received format:$this, but fd only support jpeg/png")
}

/**
 * Splits a packed ARGB int into 0–255 channels: 0x80FF0000 becomes alpha 128, red 255, green 0,
 * blue 0. rgbaToColor packs them back.
 */
internal fun Int.colorToRgba() = Whiteboard.RGBA.newBuilder()
        .setAlpha(Color.alpha(this))
        .setRed(Color.red(this))
        .setGreen(Color.green(this))
        .setBlue(Color.blue(this))
        .build()


internal fun Whiteboard.RGBA.rgbaToColor() = Color.argb(alpha, red, green, blue)


fun Rect.toRectF() = RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())

/**
 * Inside apply, round resolves to the enclosing RectF, which writes its edges, each rounded to the
 * nearest int, into the new Rect.
 */
fun RectF.toRect() = Rect().apply {
    round(this)
}

/**
 * Any device not listed, including unrecognised enum values, gets the generic label.
 */
internal val Room.Device.cnName
    get() = when (this) {
        Room.Device.AndroidPhone -> "安卓手机"
        Room.Device.AndroidPad -> "安卓平板"
        Room.Device.iOSPhone -> "苹果手机"
        Room.Device.iOSPad -> "苹果平板"
        Room.Device.Windows -> "电脑"
        else -> "未知设备"
    }

/**
 * Gives the reason text, a colon, then the numeric reason code. For Reentry the text also carries
 * the other device's name, model, OS version, app version and client id, joined by hyphens.
 */
internal val Room.Kickout.kickoutMessage: String
    get() {
        val reason = when (this.reason) {
            Room.Kickout.Reason.ActiveClose -> "老师结束了课堂"
            Room.Kickout.Reason.Reentry -> "你的账户在其他设备登陆，设备信息:" +
                    "${info.device.cnName}-${info.deviceModel}-${info.osVersion}-${info.appVersion}-${info.clientId}"
            Room.Kickout.Reason.ForceClose -> "课堂已经关闭"
            else -> "未知原因"
        }
        return "$reason:${this.reason.number}"
    }
