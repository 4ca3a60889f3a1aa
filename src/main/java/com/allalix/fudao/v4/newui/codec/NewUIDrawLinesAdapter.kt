/*
 * Converts freehand strokes between local DrawLines and the DrawLines message, always on the top
 * layer. Each message carries the color, the vertical range, and the width and points, scaled by
 * the given factor.
 */
package com.allalix.fudao.v4.newui.codec

import com.allalix.fudao.palette.v4_newui.DrawLines
import liveroom.Whiteboard

/**
 * 画线 newUI 协议转换
 */
internal object NewUIDrawLinesAdapter : NewUIDataAdapter<DrawLines, Whiteboard.DrawLines> {
    override fun toRemote(local: DrawLines, scale: Float): Whiteboard.DrawLines {
        // The inner Lines message is built first and then set into the outer DrawLines message.
        return Whiteboard.Lines.newBuilder()
                .setWidth(local.width / scale)
                .addAllPoints(local.points.map { pointF->pointF.pointFToProtoPoint(scale) })
                .build().run {
                    Whiteboard.DrawLines.newBuilder()
                            .setColor(local.color.colorToProtoRgba())
                            .setLayer(Whiteboard.Layers.TOP)
                            .setRange(local.range.rangeToProtoRangeY(scale))
                            .setLines(this)
                            .build()
                }
    }

    override fun toLocal(remote: Whiteboard.DrawLines, scale: Float): DrawLines {
        return DrawLines().apply {
            // Decoded strokes start invisible, and a list of fewer than two points becomes empty.
            isVisible = false
            remote.lines.let {
                it.pointsList.apply {
                    if (size < 2) {
                        points = emptyArray()
                    } else {
                        points = map { point-> point.protoPointToPointF(scale) }
                                .toTypedArray()
                    }
                }
                // Width is multiplied back by scale, which undoes the division in toRemote.
                width = remote.lines.width * scale
            }
            color = remote.color.protoRgbaToColor()
        }
    }
}
