/*
 * Converts between the local RotateRect and the protobuf Whiteboard.ApplySimpleRotate. Coordinates
 * are scaled by metric through the codec extension helpers in each direction.
 */
package com.allalix.fudao.v1.classroom

import com.allalix.fudao.palette.v1.RotateRect
import com.allalix.fudao.v1.classroom.codec.DataAdapter
import com.allalix.fudao.v1.classroom.codec.toAngle
import com.allalix.fudao.v1.classroom.codec.toPointF
import com.allalix.fudao.v1.classroom.codec.toProtoPoint
import com.allalix.fudao.v1.classroom.codec.toProtoRectFromRectF
import com.allalix.fudao.v1.classroom.codec.toRangeY
import com.allalix.fudao.v1.classroom.codec.toRect
import com.allalix.fudao.v1.classroom.codec.toRectF
import com.allalix.fudao.v1.classroom.codec.toRotateDegree
import liveroom.Whiteboard

/**
 * Through the generic DataAdapter entry points, toRemote casts its input to RotateRect and toLocal
 * casts its input to ApplySimpleRotate. Any other type throws ClassCastException.
 */
object RotateAdapter : DataAdapter {
    override fun toRemote(local: Any, metric: Float): Any {
        return toRemoteRotate(local as RotateRect, metric)
    }

    override fun toLocal(remote: Any, metric: Float): Any {
        return toLocalRotate(remote as Whiteboard.ApplySimpleRotate, metric)
    }

    /**
     * The int rect goes through RectF before it is scaled. Layers is always ALL, and the range
     * comes from local.range.
     */
    fun toRemoteRotate(local: RotateRect, metric: Float): Whiteboard.ApplySimpleRotate {
        return Whiteboard.ApplySimpleRotate.newBuilder()
            .setRect(local.rect.toRectF().toProtoRectFromRectF(metric))
            .setLefttop(local.leftTop.toProtoPoint(metric))
            .setLayers(Whiteboard.Layers.ALL)
            .setAngle(local.degree.toAngle()).setRange(local.range.toRangeY(metric))
            .build()
    }

    /**
     * Only rect, angle and lefttop are read back. The layers and range fields in the message do
     * not affect the result.
     */
    fun toLocalRotate(remote: Whiteboard.ApplySimpleRotate, metric: Float): RotateRect {
        return RotateRect(
            remote.rect.toRect(metric),
            remote.angle.toRotateDegree(),
            remote.lefttop.toPointF(metric)
        )
    }

}
