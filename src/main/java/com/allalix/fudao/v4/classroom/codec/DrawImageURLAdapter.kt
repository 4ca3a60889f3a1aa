package com.allalix.fudao.v4.classroom.codec

import com.allalix.fudao.palette.v4.DrawImageURL
import liveroom.Whiteboard

/**
 * An image given by its address: only the url goes over the wire, the layer and format as
 * DrawImageAdapter sends them.
 */
object DrawImageURLAdapter : DataAdapter<DrawImageURL, Whiteboard.DrawImageURL> {

    override fun toRemote(local: DrawImageURL, scale: Float): Whiteboard.DrawImageURL {
        return Whiteboard.DrawImageURL.newBuilder().setUrl(local.url)
                .setType(local.format.toProto())
                .setLayer(if (local.isCanBeErase) Whiteboard.Layers.TOP else Whiteboard.Layers.BOTTOM)
                .setRect(local.rect.relativeToAbsoluteProto(scale))
                .setRange(local.range.toProto(scale))
                .build()
    }

    override fun toLocal(remote: Whiteboard.DrawImageURL, scale: Float): DrawImageURL {
        return DrawImageURL(remote.url, null, remote.rect.absoluteToRelativeRect(scale),
                remote.layer == Whiteboard.Layers.TOP, remote.type.toCompressFormat())
    }
}
