/*
 * Maps a DockAction's id and area to a DockViewCreate message and back; toRemote requires area to
 * be non-null, or it throws NullPointerException.
 */
package com.allalix.fudao.v1.classroom.codec

import com.allalix.fudao.v1.classroom.DockAction
import liveroom.Whiteboard

object DockViewAdapter : DataAdapter<DockAction, Whiteboard.DockViewCreate> {

    override fun toRemote(local: DockAction, scale: Float): Whiteboard.DockViewCreate {
        return Whiteboard.DockViewCreate.newBuilder()
                .setDockId(local.id)
                .setRect(local.area!!.toRectF().toProtoRectFromRectF(scale))
                .build()
    }

    override fun toLocal(remote: Whiteboard.DockViewCreate, scale: Float): DockAction {
        return DockAction(remote.dockId, remote.rect
                .toRect(scale))
    }
}
