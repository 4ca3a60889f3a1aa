/*
 * Converts eraser strokes between the local DrawLines model and the ApplyErase message, scaling
 * coordinates by scale in both directions.
 */
package com.allalix.fudao.classroom.codec

import com.allalix.fudao.palette.DrawLines
import liveroom.Whiteboard
import liveroom.Whiteboard.ApplyErase

object ApplyEraseAdapter : DataAdapter<DrawLines, ApplyErase> {
    override fun toRemote(local: DrawLines, scale: Float): ApplyErase {
        val whiteboardRange = local.range.toWhiteboardRangeY(scale)

        val eraseBuilder = ApplyErase.newBuilder()
                .setLayer(Whiteboard.Layers.TOP)
                .setRange(whiteboardRange)

        // A local erase rectangle takes priority. Only without one are the stroke width and points
        // sent, with width divided by scale, e.g. 12 at scale 2 sends 6.
        val rect = local.eraseRect
        if (rect != null) {
            eraseBuilder.setRect(rect.toWhiteboardRect(scale))
        } else {
            return eraseBuilder
                    .setLines(Whiteboard.Lines.newBuilder().setWidth(local.width / scale)
                            .addAllPoints(local.points.map { it.toWhiteboardPoint(scale) })
                            .build())
                    .build()
        }

        return eraseBuilder.build()
    }

    override fun toLocal(remote: ApplyErase, scale: Float): DrawLines {
        return DrawLines().apply {
            isVisible = false
            isEraser = true
            // Any case other than LINES, including no shape set, is read as a rectangle. A line
            // with 0 or 1 points becomes an empty points array.
            if (remote.shapeCase == ApplyErase.ShapeCase.LINES) {
                points = if (remote.lines.pointsList.size < 2) {
                    arrayOf()
                } else {
                    remote.lines.pointsList.map { it.toPointF(scale) }.toTypedArray()
                }
                width = remote.lines.width * scale
            } else {
                eraseRect = remote.rect.toRect(scale)
            }
        }
    }

}
