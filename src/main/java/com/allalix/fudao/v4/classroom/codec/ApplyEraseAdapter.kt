/*
 * Converts erase actions between local DrawLines and the ApplyErase proto. Coordinates and stroke
 * width are scaled in opposite directions on the way out and the way in.
 */
package com.allalix.fudao.v4.classroom.codec

import com.allalix.fudao.palette.v4.DrawLines
import liveroom.Whiteboard

/**
 * 抹除适配器
 */
internal object ApplyEraseAdapter : DataAdapter<DrawLines, Whiteboard.ApplyErase> {

    /**
     * An erase is either a rectangle or a stroke, and bounds take precedence when set. Stroke
     * width is divided by scale on the way out. For example, width 6 at scale 2 sends 3.
     */
    override fun toRemote(local: DrawLines, scale: Float): Whiteboard.ApplyErase {
        val builder = Whiteboard.ApplyErase.newBuilder()
                .setLayer(Whiteboard.Layers.TOP)
                .setRange(local.range.toProto(scale))
        if (local.bounds != null) {
            builder.setRect(local.bounds.relativeToAbsoluteProto(scale))
        } else {
            val lines = Whiteboard.Lines.newBuilder()
                    .setWidth(local.width / scale)
                    .addAllPoints(local.points.map { it.relativeToAbsoluteProto(scale) })
                    .build()
            builder.setLines(lines)
        }
        return builder.build()
    }

    /**
     * The result is disabled and closed. For a stroke, width is multiplied back by scale, so width
     * 3 at scale 2 becomes 6.
     */
    override fun toLocal(remote: Whiteboard.ApplyErase, scale: Float): DrawLines {
        val result = DrawLines().apply {
            isEnabled = false
            isClosed = true
        }
        if (remote.shapeCase == Whiteboard.ApplyErase.ShapeCase.LINES) {
            val lines = remote.lines
            // A stroke with fewer than two points comes back with an empty point array.
            result.points = if (lines.pointsList.size < 2) {
                emptyArray()
            } else {
                lines.pointsList.map { it.absoluteToRelativePointF(scale) }.toTypedArray()
            }
            result.width = remote.lines.getWidth() * scale
        } else {
            // Any shape case other than LINES, including an unset shape, is read as a rectangle.
            result.bounds = remote.rect.absoluteToRelativeRect(scale)
        }
        return result
    }
}
