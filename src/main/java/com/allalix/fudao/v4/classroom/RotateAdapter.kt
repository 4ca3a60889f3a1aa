/*
 * Maps a local RotateRect to and from the protobuf ApplySimpleRotate message, using the scale
 * passed by the caller. The rect, the top-left corner and the angle travel both ways. The layer is
 * always ALL, and the range is written only when sending.
 */
package com.allalix.fudao.v4.classroom

import com.allalix.fudao.palette.v4.RotateRect
import com.allalix.fudao.v4.classroom.codec.DataAdapter
import com.allalix.fudao.v4.classroom.codec.toRotateDegree
import com.allalix.fudao.v4.classroom.codec.relativeToAbsoluteProto
import com.allalix.fudao.v4.classroom.codec.absoluteToRelativePointF
import com.allalix.fudao.v4.classroom.codec.absoluteToRelativeRect
import com.allalix.fudao.v4.classroom.codec.toProto
import com.allalix.fudao.v4.classroom.codec.toRectF
import liveroom.Whiteboard

object RotateAdapter : DataAdapter<RotateRect, Whiteboard.ApplySimpleRotate> {
    override fun toRemote(local: RotateRect, scale: Float): Whiteboard.ApplySimpleRotate {
        return Whiteboard.ApplySimpleRotate.newBuilder()
            .setRect(local.rect.toRectF().relativeToAbsoluteProto(scale)).setLefttop(
                local.leftTop.relativeToAbsoluteProto(scale)
            ).setLayers(Whiteboard.Layers.ALL)
            .setAngle(local.degree.toProto())
            .setRange(local.range.toProto(scale))
            .build()
    }


    override fun toLocal(remote: Whiteboard.ApplySimpleRotate, scale: Float): RotateRect {
        // Only rect, angle and lefttop are read, so range and layers from the message are dropped
        // on the local side.
        val rect = remote.rect.absoluteToRelativeRect(scale)
        val angle = remote.angle.toRotateDegree()
        val leftTop = remote.lefttop.absoluteToRelativePointF(scale)
        return RotateRect(rect, angle, leftTop)
    }


}
