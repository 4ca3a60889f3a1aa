package com.allalix.fudao.v4.newui.codec

import com.allalix.fudao.palette.v4_newui.DrawImageURL
import liveroom.Whiteboard

/**
 * The new UI's image given by its address (written from its callers, after the classroom's
 * DrawImageURLAdapter): only the url goes over the wire, the layer and format as
 * NewUIDrawImageAdapter sends them.
 */
object NewUIDrawImageURLAdapter {

    fun toRemote(local: DrawImageURL, scale: Float): Whiteboard.DrawImageURL {
        return Whiteboard.DrawImageURL.newBuilder().setUrl(local.url)
                .setType(local.format.toProtoImageType())
                .setLayer(if (local.isCanBeErase) Whiteboard.Layers.TOP else Whiteboard.Layers.BOTTOM)
                .setRect(local.rect.rectToProtoRect(scale))
                .setRange(local.range.rangeToProtoRangeY(scale))
                .build()
    }

    fun fromProto(remote: Whiteboard.DrawImageURL, scale: Float): DrawImageURL {
        return DrawImageURL(remote.url, null, remote.rect.protoRectToRect(scale),
                remote.layer == Whiteboard.Layers.TOP, remote.type.protoImageTypeToCompressFormat())
    }
}
