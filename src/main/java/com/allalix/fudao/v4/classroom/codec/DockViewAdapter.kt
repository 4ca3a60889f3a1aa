/*
 * Maps a DockAction to and from DockViewCreate. It carries the dock id and converts the rect
 * between relative and absolute coordinates using scale.
 */
package com.allalix.fudao.v4.classroom.codec

import com.allalix.fudao.v4.classroom.DockAction
import liveroom.Whiteboard

internal object DockViewAdapter : DataAdapter<DockAction, Whiteboard.DockViewCreate> {
    override fun toRemote(local: DockAction, scale: Float): Whiteboard.DockViewCreate {
        return Whiteboard.DockViewCreate.newBuilder()
                .setDockId(local.id)
                .setRect(local.rect!!.toRectF().relativeToAbsoluteProto(scale))
                .build()
    }

    override fun toLocal(remote: Whiteboard.DockViewCreate, scale: Float): DockAction {
        return DockAction(id = remote.dockId, rect = remote.rect.absoluteToRelativeRect(scale))
    }
}
