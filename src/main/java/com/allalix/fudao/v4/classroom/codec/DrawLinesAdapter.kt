/*
 * Converts freehand strokes between local DrawLines and the DrawLines proto. Color is carried as
 * RGBA, the layer is fixed to TOP, and points and width are scaled by scale.
 */
package com.allalix.fudao.v4.classroom.codec

import com.allalix.fudao.palette.v4.DrawLines
import liveroom.Whiteboard

internal object DrawLinesAdapter : DataAdapter<DrawLines, Whiteboard.DrawLines> {

    override fun toRemote(local: DrawLines, scale: Float): Whiteboard.DrawLines =
            Whiteboard.DrawLines.newBuilder()
                    .setColor(local.color.colorToRgba())
                    .setLayer(Whiteboard.Layers.TOP)
                    .setRange(local.range.toProto(scale))
                    .setLines(Whiteboard.Lines.newBuilder()
                            .setWidth(local.width / scale)
                            .addAllPoints(local.points.map { it.relativeToAbsoluteProto(scale) })
                            .build())
                    .build()

    override fun toLocal(remote: Whiteboard.DrawLines, scale: Float): DrawLines =
            DrawLines().apply {
                isEnabled = false
                // A stroke with fewer than two points is turned into an empty point array.
                points = if (remote.lines.pointsList.size < 2) {
                    emptyArray()
                } else {
                    remote.lines.pointsList.map { it.absoluteToRelativePointF(scale) }.toTypedArray()
                }
                // Width is multiplied by scale, undoing toRemote: 2 at scale 2 gives 4.
                width = remote.lines.getWidth() * scale
                color = remote.color.rgbaToColor()
            }
}
