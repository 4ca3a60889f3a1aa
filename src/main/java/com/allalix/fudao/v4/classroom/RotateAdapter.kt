package com.allalix.fudao.v4.classroom

import com.allalix.fudao.palette.v4.RotateRect
import com.allalix.fudao.v4.classroom.codec.DataAdapter
import com.allalix.fudao.v4.classroom.codec.angleToRotateDegree
import com.allalix.fudao.v4.classroom.codec.pointFToProto
import com.allalix.fudao.v4.classroom.codec.protoToPointF
import com.allalix.fudao.v4.classroom.codec.protoToRect
import com.allalix.fudao.v4.classroom.codec.rangeToProto
import com.allalix.fudao.v4.classroom.codec.rectFToProto
import com.allalix.fudao.v4.classroom.codec.rectToRectF
import com.allalix.fudao.v4.classroom.codec.rotateDegreeToAngle
import liveroom.Whiteboard

object RotateAdapter : DataAdapter<RotateRect, Whiteboard.ApplySimpleRotate> {
    /**
     * rect, lefttop and range are all scaled by the same factor. Layers is always sent as ALL.
     */
    override fun toRemote(local: RotateRect, scale: Float): Whiteboard.ApplySimpleRotate {
        return Whiteboard.ApplySimpleRotate.newBuilder()
            .setRect(local.rect.rectToRectF().rectFToProto(scale)).setLefttop(
                local.leftTop.pointFToProto(scale)
            ).setLayers(Whiteboard.Layers.ALL)
            .setAngle(local.degree.rotateDegreeToAngle())
            .setRange(local.range.rangeToProto(scale))
            .build()
    }


    /**
     * range and layers are not read back, so the returned RotateRect carries only rect, angle and
     * leftTop.
     */
    override fun toLocal(remote: Whiteboard.ApplySimpleRotate, scale: Float): RotateRect {
        val rect = remote.rect.protoToRect(scale)
        val angle = remote.angle.angleToRotateDegree()
        val leftTop = remote.lefttop.protoToPointF(scale)
        return RotateRect(rect, angle, leftTop)
    }


}
