/*
 * Converts eraser strokes between the local DrawLines and the protobuf ApplyErase message.
 * Coordinates and widths are divided by scale on the way out and multiplied by it on the way in.
 * The erase shape is a rectangle when bounds is set, and a line path otherwise.
 */
package com.allalix.fudao.v3.classroom.codec

import com.allalix.fudao.palette.v3.DrawLines
import liveroom.Whiteboard

object ApplyEraseAdapter : DataAdapter<DrawLines, Whiteboard.ApplyErase> {

    override fun toRemote(local: DrawLines, scale: Float): Whiteboard.ApplyErase {
        val builder = Whiteboard.ApplyErase.newBuilder()
        builder.setLayer(Whiteboard.Layers.TOP)
        builder.setRange(local.range.toProtoRangeY(scale))
        // Bounds take priority: when they are present, the points and the width are not sent.
        if (local.bounds != null) {
            val rect = local.bounds.toProtoRect(scale)
            builder.setRect(rect)
        } else {
            val lines = Whiteboard.Lines.newBuilder().let {
                it.setWidth(local.width / scale)
                val points = local.points.map { it.toProtoPoint(scale) }
                it.addAllPoints(points)
                it
            }.build()
            builder.setLines(lines)

        }
        return builder.build()
    }

    override fun toLocal(remote: Whiteboard.ApplyErase, scale: Float): DrawLines {
        val drawLines = DrawLines()
        drawLines.isVisible = false
        drawLines.isEraser = true
        // Any shape case other than LINES, including an unset one, is read as a rectangle.
        if (remote.shapeCase == Whiteboard.ApplyErase.ShapeCase.LINES) {
            val points = remote.lines.pointsList
            // A path with fewer than two points becomes an empty array, so a single tapped point
            // is dropped.
            if (points.size < 2) {
                drawLines.points = arrayOf()
            } else {
                val result = points.map { it.toPointF(scale) }.toTypedArray()
                drawLines.points = result
            }

            // Width example: a remote width of 2.0 at scale 3 gives a local width of 6.0.
            drawLines.width = remote.lines.width * scale

        } else {
            drawLines.bounds = remote.rect.toAndroidRect(scale)
        }

        return drawLines
    }
}
