/*
 * Converts rotations between the local RotateRect and the ApplySimpleRotate message. Coordinates
 * are scaled by the given factor through the codec extension functions, and the degree maps to and
 * from the message's angle.
 */
package com.allalix.fudao.classroom

import com.allalix.fudao.classroom.codec.DataAdapter
import com.allalix.fudao.classroom.codec.toPointF
import com.allalix.fudao.classroom.codec.toRect
import com.allalix.fudao.classroom.codec.toRectF
import com.allalix.fudao.classroom.codec.toRotateDegree
import com.allalix.fudao.classroom.codec.toWhiteboardAngle
import com.allalix.fudao.classroom.codec.toWhiteboardPoint
import com.allalix.fudao.classroom.codec.toWhiteboardRangeY
import com.allalix.fudao.classroom.codec.toWhiteboardRectFromRectF
import com.allalix.fudao.palette.RotateRect
import liveroom.Whiteboard

object RotateAdapter : DataAdapter<RotateRect, Whiteboard.ApplySimpleRotate> {
    override fun toRemote(local: RotateRect, scale: Float): Whiteboard.ApplySimpleRotate {
        // Every outgoing message names all layers. Its rect, left-top point and range are each
        // converted with scale.
        return Whiteboard.ApplySimpleRotate.newBuilder()
                .setRect(local.rect.toRectF().toWhiteboardRectFromRectF(scale))
                .setLefttop(local.leftTop.toWhiteboardPoint(scale))
                .setLayers(Whiteboard.Layers.ALL)
                .setAngle(local.degree.toWhiteboardAngle())
                .setRange(local.range.toWhiteboardRangeY(scale))
                .build()
    }

    override fun toLocal(remote: Whiteboard.ApplySimpleRotate, scale: Float): RotateRect {
        // Only rect, angle and lefttop are read back, so the message's layers and range do not
        // reach the RotateRect.
        return RotateRect(remote.rect.toRect(scale), remote.angle.toRotateDegree(), remote.lefttop.toPointF(scale))
    }
}
