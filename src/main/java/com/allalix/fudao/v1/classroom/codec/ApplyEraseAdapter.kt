/*
 * Converts eraser strokes between palette DrawLines and protobuf ApplyErase messages on the top
 * layer. A rectangular erase is sent as a rect and any other erase as a line of points, and the
 * width is scaled on the way out and back.
 */
package com.allalix.fudao.v1.classroom.codec

import com.allalix.fudao.palette.v1.DrawLines
import liveroom.Whiteboard

object ApplyEraseAdapter : DataAdapter<DrawLines, Whiteboard.ApplyErase> {
    override fun toRemote(local: DrawLines, scale: Float): Whiteboard.ApplyErase {
        val builder = Whiteboard.ApplyErase.newBuilder()
                .setLayer(Whiteboard.Layers.TOP)
                .setRange(local.range.toRangeY(scale))
        // A non-null eraseRect takes priority, and the points are then not sent.
        val bounds = local.eraseRect
        if (bounds != null) {
            builder.setRect(bounds.toProtoRectFromRect(scale))
        } else {
            // The width is divided by scale going out and multiplied coming in, so a width of 6 at
            // scale 2 is sent as 3 and read back as 6.
            val lines = Whiteboard.Lines.newBuilder().setWidth(local.width / scale)
                    .addAllPoints(local.points.map {
                        it.toProtoPoint(scale)
                    })
                    .build()
            builder.setLines(lines)
        }
        return builder.build()
    }

    override fun toLocal(remote: Whiteboard.ApplyErase, scale: Float): DrawLines {
        val local = DrawLines()
        local.isLocal = false
        local.isEraser = true
        // Any shape case other than LINES, including one that is not set, is read as a rectangle.
        when (remote.shapeCase) {
            Whiteboard.ApplyErase.ShapeCase.LINES -> {
                val points = remote.lines.pointsList
                // A line with fewer than two points becomes an empty array instead of a single
                // dot.
                local.points = if (points.size < 2) {
                    arrayOf()
                } else {
                    points.map { it.toPointF(scale) }
                            .toTypedArray()
                }
                local.width = remote.lines.width * scale
            }
            else -> {
                //清除橡皮类型
                local.eraseRect = remote.rect
                        .toRect(scale)
            }
        }
        return local
    }

}
