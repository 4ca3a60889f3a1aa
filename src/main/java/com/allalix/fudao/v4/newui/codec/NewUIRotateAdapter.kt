/*
 * Converts rotations between RotateRect and ApplySimpleRotate, scaling the rectangle and the
 * top-left point and mapping the degree to a protocol angle.
 */
package com.allalix.fudao.v4.newui.codec

import com.allalix.fudao.palette.v4_newui.RotateRect
import liveroom.Whiteboard

/**
 * 选择 newUI 协议转换
 */
internal object NewUIRotateAdapter : NewUIDataAdapter<RotateRect, Whiteboard.ApplySimpleRotate> {

    override fun toRemote(local: RotateRect, scale: Float): Whiteboard.ApplySimpleRotate {
        return Whiteboard.ApplySimpleRotate.newBuilder()
                .setRect(local.rect.rectToRectF().rectFToProtoRect(scale))
                .setLefttop(local.leftTop.pointFToProtoPoint(scale))
                .setLayers(Whiteboard.Layers.ALL)
                .setAngle(local.degree.RotateDegree2ProtoAngle())
                .setRange(local.range.rangeToProtoRangeY(scale))
                .build()
    }

    override fun toLocal(remote: Whiteboard.ApplySimpleRotate, scale: Float): RotateRect {
        return RotateRect(
                remote.rect.protoRectToRect(scale),
                remote.angle.ProtoAngle2RotateDegree(),
                remote.lefttop.protoPointToPointF(scale)
        )
    }
}
