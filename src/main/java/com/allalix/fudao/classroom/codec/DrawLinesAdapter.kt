/*
 * Converts pen strokes between local DrawLines and the DrawLines message, keeping color, points,
 * width and vertical range. Outgoing strokes always use the TOP layer.
 */
package com.allalix.fudao.classroom.codec

import com.allalix.fudao.palette.DrawLines
import liveroom.Whiteboard
import liveroom.Whiteboard.DrawLines as DrawLinesMsg

object DrawLinesAdapter : DataAdapter<DrawLines, DrawLinesMsg> {
    override fun toRemote(local: DrawLines, scale: Float): DrawLinesMsg {
        val lines = Whiteboard.Lines.newBuilder()
                .setWidth(local.width / scale)
                .addAllPoints(local.points.map { it.toWhiteboardPoint(scale) })
                .build()

        return DrawLinesMsg.newBuilder()
                .setColor(local.color.toWhiteboardRgba())
                .setLayer(Whiteboard.Layers.TOP)
                .setRange(local.range.toWhiteboardRangeY(scale))
                .setLines(lines)
                .build()
    }

    override fun toLocal(remote: DrawLinesMsg, scale: Float): DrawLines {
        return DrawLines().apply {
            isVisible = false
            // Strokes with fewer than two points arrive as an empty array. Width is multiplied
            // back by scale, so 3 sent at scale 2 shows as 6.
            points = if (remote.lines.pointsList.size < 2) {
                arrayOf()
            } else {
                remote.lines.pointsList.map { it.toPointF(scale) }.toTypedArray()
            }
            width = remote.lines.width * scale
            color = remote.color.toColorInt()
        }
    }

}
