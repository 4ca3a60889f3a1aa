/*
 * Converts a RotateRect to and from the ApplySimpleRotate protobuf message, passing scale to every
 * coordinate conversion.
 */
package com.allalix.fudao.v3.classroom

import com.allalix.fudao.palette.v3.RotateRect
import com.allalix.fudao.v3.classroom.codec.DataAdapter
import com.allalix.fudao.v3.classroom.codec.toAndroidRect
import com.allalix.fudao.v3.classroom.codec.toPointF
import com.allalix.fudao.v3.classroom.codec.toProtoAngle
import com.allalix.fudao.v3.classroom.codec.toProtoPoint
import com.allalix.fudao.v3.classroom.codec.toProtoRangeY
import com.allalix.fudao.v3.classroom.codec.toProtoRectF
import com.allalix.fudao.v3.classroom.codec.toRectF
import com.allalix.fudao.v3.classroom.codec.toRotateDegree
import liveroom.Whiteboard

object RotateAdapter : DataAdapter<RotateRect, Whiteboard.ApplySimpleRotate> {
    /**
     * Only rect, angle and lefttop are read; the message's layers and range are not carried into
     * the RotateRect.
     */
    override fun toLocal(remote: Whiteboard.ApplySimpleRotate, scale: Float): RotateRect {
        val rect = remote.rect.toAndroidRect(scale)
        val degree = remote.angle.toRotateDegree()
        // The left-top stays a float point, while the rect becomes an integer Android Rect.
        val leftTop = remote.lefttop.toPointF(scale)
        return RotateRect(rect, degree, leftTop)
    }

    /**
     * The rect goes through RectF before scaling. layers is always ALL, and range comes from the
     * RotateRect's range.
     */
    override fun toRemote(local: RotateRect, scale: Float): Whiteboard.ApplySimpleRotate {
        return Whiteboard.ApplySimpleRotate.newBuilder()
                .setRect(local.rect.toRectF().toProtoRectF(scale))
                .setLefttop(local.leftTop.toProtoPoint(scale))
                .setLayers(Whiteboard.Layers.ALL)
                .setAngle(local.degree.toProtoAngle())
                .setRange(local.range.toProtoRangeY(scale))
                .build()
    }

}
