/*
 * Converts between Android screen-space types and Whiteboard protobuf messages, and turns a few
 * Room values into Chinese display text. Outgoing geometry is divided by a scale factor and
 * incoming geometry multiplied by it, so each side passes its own scale and both share one
 * normalized coordinate space. The enum conversions throw IllegalArgumentException for any value
 * outside the mapped set.
 */
package com.allalix.fudao.v3.classroom.codec

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import com.allalix.fudao.palette.v3.Range
import com.allalix.fudao.palette.RotateDegree
import liveroom.Whiteboard
import scheduling.Room

/**
 * 点按缩放系数转为 pb
 */
fun PointF.toProtoPoint(scale: Float): Whiteboard.Point {
    val builder = Whiteboard.Point.newBuilder()
    // Dividing by scale normalizes the coordinate: x 300 at scale 1.5 becomes 200, and toPointF
    // multiplies it back to 300. A scale of zero gives infinite or NaN values, not an exception.
    builder.setX(x / scale)
    builder.setY(y / scale)
    return builder.build()
}

/**
 * pb 点按缩放系数还原
 */
fun Whiteboard.Point.toPointF(scale: Float): PointF = PointF(x * scale, y * scale)

/**
 * 矩形按缩放系数转为 pb
 */
fun RectF.toProtoRectF(scale: Float): Whiteboard.Rect {
    val builder = Whiteboard.Rect.newBuilder()
    builder.setLeft(left / scale)
    builder.setTop(top / scale)
    builder.setRight(right / scale)
    builder.setBottom(bottom / scale)
    return builder.build()
}

fun Rect.toProtoRect(scale: Float): Whiteboard.Rect {
    val builder = Whiteboard.Rect.newBuilder()
    // Int divided by Float yields Float, so integer pixels keep their fractional normalized value:
    // left 5 at scale 2 becomes 2.5.
    builder.setLeft(left / scale)
    builder.setTop(top / scale)
    builder.setRight(right / scale)
    builder.setBottom(bottom / scale)
    return builder.build()
}

/**
 * pb 矩形按缩放系数还原
 */
fun Whiteboard.Rect.toAndroidRect(scale: Float): android.graphics.Rect {
    // Each edge is rounded to the nearest int after scaling, so 200.4 at scale 1.5 gives 300.6,
    // which becomes 301.
    return android.graphics.Rect(
        Math.round(left * scale),
        Math.round(top * scale),
        Math.round(right * scale),
        Math.round(bottom * scale)
    )
}

/**
 * Native_RotateDegree to pb
 * @throws IllegalArgumentException
 */
fun RotateDegree.toProtoAngle(): Whiteboard.Angle {

    return when (this) {
        RotateDegree.NONE -> Whiteboard.Angle.CW_0
        RotateDegree.CW_90 -> Whiteboard.Angle.CW_90
        RotateDegree.CW_180 -> Whiteboard.Angle.CW_180
        // Counter-clockwise 90 is sent as the equivalent clockwise 270, and toRotateDegree maps
        // CW_270 back to CCW_90, so these four values round-trip.
        RotateDegree.CCW_90 -> Whiteboard.Angle.CW_270

        else -> {
            throw IllegalArgumentException(
                "send angle:${this}, but current fd only support 0,90,180,270 degrees"
            )
        }
    }
}

/**
 * protoAngle to Native_RotateDegree
 * @throws IllegalArgumentException
 */
fun Whiteboard.Angle.toRotateDegree(): RotateDegree {
    return when (this) {
        Whiteboard.Angle.CW_0 -> RotateDegree.NONE

        Whiteboard.Angle.CW_90 -> RotateDegree.CW_90

        Whiteboard.Angle.CW_180 -> RotateDegree.CW_180

        Whiteboard.Angle.CW_270 -> RotateDegree.CCW_90

        else -> {
            throw IllegalArgumentException("received angle:${this}, but current fd only support 0,90,180,270 degrees")
        }
    }
}

/**
 * Range to rangeY(pb)
 */
fun Range.toProtoRangeY(scale: Float): Whiteboard.RangeY {
    // Only the vertical extent is encoded. Both Y values are divided by scale, and toRange
    // multiplies them back.
    val builder = Whiteboard.RangeY.newBuilder()
    builder.setTopY(topY / scale)
    builder.setBottomY(bottomY / scale)
    return builder.build()
}

/**
 * Protobuf Type To Range( palette range, only care about Y)
 * @param scale the screen scale value
 */
fun Whiteboard.RangeY.toRange(scale: Float): Range = Range(topY * scale, bottomY * scale)

/**
 * Android compressed format to proto
 * @throws IllegalArgumentException
 */
fun Bitmap.CompressFormat.toProtoImageType(): Whiteboard.ImageType {
    // Only JPEG and PNG map across. Any other CompressFormat, such as WEBP, throws instead of
    // being sent.
    return when (this) {
        Bitmap.CompressFormat.JPEG -> Whiteboard.ImageType.JPG

        Bitmap.CompressFormat.PNG -> Whiteboard.ImageType.PNG

        else -> {
            throw IllegalArgumentException("send format:${this}, but fd only support jpeg/png")
        }
    }
}

/**
 * proto image format to android conpressed format
 * @throws IllegalArgumentException
 */
fun Whiteboard.ImageType.toCompressFormat(): Bitmap.CompressFormat {
    return when (this) {
        Whiteboard.ImageType.JPG -> Bitmap.CompressFormat.JPEG

        Whiteboard.ImageType.PNG -> Bitmap.CompressFormat.PNG

        else -> {
            throw IllegalArgumentException("received format:${this}, but fd only support jpeg/png")
        }
    }
}

/**
 * 颜色转成 protoRGBA
 */
fun Int.toProtoRgba(): Whiteboard.RGBA {
    val argb = this
    // Splits the packed ARGB int into 0–255 channels: 0x80FF0000 gives alpha 128, red 255, green
    // 0, blue 0. toColorInt packs them back with Color.argb.
    return Whiteboard.RGBA.newBuilder().setAlpha(Color.alpha(argb)).setRed(Color.red(argb))
        .setGreen(Color.green(argb)).setBlue(Color.blue(argb))
        .build()
}

/**
 * pb 颜色类型，转成int类型
 */
fun Whiteboard.RGBA.toColorInt(): Int = Color.argb(alpha, red, green, blue)

fun android.graphics.Rect.toRectF(): RectF {
    return RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
}

fun RectF.toRect(): android.graphics.Rect {
    val rect = android.graphics.Rect()
    // RectF.round fills rect with each edge rounded to the nearest integer.
    round(rect)
    return rect
}

/**
 * 设备类型描述
 */
fun Room.Device.toDeviceName(): String {
    // Any device value not listed here falls back to the unknown-device text.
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
 * 被踢出原因描述
 */
fun Room.Kickout.toKickoutMessage(): String {
    // The text is chosen by reason and always ends with a colon and the reason's numeric value, so
    // unknown reasons still show their number.
    return when (reason) {
        Room.Kickout.Reason.Reentry -> {
            // For Reentry, the text joins with hyphens the device name and info's deviceModel,
            // osVersion, appVersion and clientId fields.
            val deviceName = info.device.toDeviceName()
            val id = info.deviceModel
            val ip = info.osVersion
            val version = info.appVersion
            val time = info.clientId
            "你的账户在其他设备登陆，设备信息:$deviceName-$id-$ip-$version-$time"
        }
        Room.Kickout.Reason.ActiveClose -> "老师结束了课堂"
        Room.Kickout.Reason.ForceClose -> "课堂已经关闭"
        else -> "未知原因"
    } + ":${this.reason.number}"
}
