/*
 * Converts pen strokes between palette DrawLines and protobuf DrawLines on the top layer, carrying
 * color, points and a width that is scaled on the way out and back.
 */
package com.allalix.fudao.v1.classroom.codec

import com.allalix.fudao.palette.v1.DrawLines
import liveroom.Whiteboard

object DrawLinesAdapter : DataAdapter<DrawLines, Whiteboard.DrawLines> {
    override fun toRemote(local: DrawLines, scale: Float): Whiteboard.DrawLines {
        // The width is divided by scale, so a width of 4 at scale 2 is sent as 2; toLocal
        // multiplies it back.
        val lines = Whiteboard.Lines.newBuilder()
                .setWidth(local.width / scale)
                .addAllPoints(local.points.map {
                    it.toProtoPoint(scale)
                })
                .build()
        return Whiteboard.DrawLines.newBuilder()
                .setColor(toRgba(local.color))
                .setLayer(Whiteboard.Layers.TOP)
                .setRange(local.range.toRangeY(scale))
                .setLines(lines)
                .build()
    }

    override fun toLocal(remote: Whiteboard.DrawLines, scale: Float): DrawLines {
        val local = DrawLines()
        local.isLocal = false
        val points = remote.lines.pointsList
        // Fewer than two points gives an empty array, so a lone point is not drawn as a stroke.
        local.points = if (points.size < 2) {
            arrayOf()
        } else {
            points
                    .map { it.toPointF(scale) }
                    .toTypedArray()
        }
        local.width = remote.lines.width * scale
        // The color is read back from the same RGBA form that toRgba produces in toRemote.
        local.color = remote.color.toColorInt()
        return local
    }
}
