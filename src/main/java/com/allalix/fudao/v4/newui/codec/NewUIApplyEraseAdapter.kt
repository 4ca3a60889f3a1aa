/*
 * Converts eraser actions between the local DrawLines model and the ApplyErase message, scaling in
 * each direction by the given factor. Outgoing erases always target the top layer and carry either
 * a rectangle or a stroke. Incoming ones become invisible eraser lines.
 */
package com.allalix.fudao.v4.newui.codec

import com.allalix.fudao.palette.v4_newui.DrawLines
import liveroom.Whiteboard

internal object NewUIApplyEraseAdapter : NewUIDataAdapter<DrawLines, Whiteboard.ApplyErase> {

    override fun toRemote(local: DrawLines, scale: Float): Whiteboard.ApplyErase {
        return Whiteboard.ApplyErase.newBuilder().run {
            setLayer(Whiteboard.Layers.TOP)
            setRange(local.range.rangeToProtoRangeY(scale))
            // When bounds are set, only the rectangle is sent and the stroke points and width
            // are ignored.
            local.bounds?.let {
                setRect(it.rectToProtoRect(scale))
            } ?: run {
                // Width is divided by scale on the way out and multiplied on the way in, so a
                // width of 6 at scale 2 is sent as 3 and read back as 6.
                setLines(Whiteboard.Lines.newBuilder().setWidth(local.width / scale)
                        .addAllPoints(local.points.map { it.pointFToProtoPoint(scale) })
                        .build())
            }
        }.build()
    }

    override fun toLocal(remote: Whiteboard.ApplyErase, scale: Float): DrawLines {
        return DrawLines().apply {
            isVisible = false
            isEraser = true
            if (remote.shapeCase == Whiteboard.ApplyErase.ShapeCase.LINES) {
                remote.lines.run {
                    pointsList.apply {
                        // Fewer than two points cannot form a stroke, so the points are left
                        // empty.
                        if (size < 2) {
                            points = emptyArray()
                        } else {
                            points = map { it.protoPointToPointF(scale) }.toTypedArray()
                        }
                    }
                }
                width = remote.lines.width * scale
            } else {
                bounds = remote.rect.protoRectToRect(scale)
            }
        }
    }
}
