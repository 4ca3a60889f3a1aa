/*
 * Converts pen strokes between the local DrawLines and the protobuf DrawLines message. Outgoing
 * strokes send color, width and points scaled down by scale, always on the TOP layer. Incoming
 * strokes have these values scaled back up and start with isVisible false.
 */
package com.allalix.fudao.v3.classroom.codec

import com.allalix.fudao.palette.v3.DrawLines
import liveroom.Whiteboard

object DrawLinesAdapter : DataAdapter<DrawLines, Whiteboard.DrawLines> {
    override fun toRemote(local: DrawLines, scale: Float): Whiteboard.DrawLines {
        val lines = Whiteboard.Lines.newBuilder().let {
            it.setWidth(local.width / scale)
            val points = local.points.map { it.toProtoPoint(scale) }
            it.addAllPoints(points)
            it
        }.build()
        return Whiteboard.DrawLines.newBuilder()
                .setColor(local.color.toProtoRgba())
                .setLayer(Whiteboard.Layers.TOP)
                .setRange(local.range.toProtoRangeY(scale))
                .setLines(lines)
                .build()
    }

    /**
     * The remote range and layer are not read back; only the points, width and color are restored.
     */
    override fun toLocal(remote: Whiteboard.DrawLines, scale: Float): DrawLines {
        val local = DrawLines()
        local.isVisible = false
        val points = remote.lines.pointsList
        // Fewer than two points yield an empty array, so a lone point is not kept as a stroke.
        if (points.size < 2) {
            local.points = arrayOf()
        } else {
            val result = points.map { it.toPointF(scale) }.toTypedArray()
            local.points = result
        }
        // A remote width of 1.5 at scale 2 gives a local width of 3.0.
        local.width = remote.lines.width * scale
        local.color = remote.color.toColorInt()
        return local
    }
}
