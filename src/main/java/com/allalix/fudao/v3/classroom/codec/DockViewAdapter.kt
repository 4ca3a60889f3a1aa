/*
 * Maps a DockAction's id and area to a DockViewCreate message and back, converting the area
 * through RectF with the given scale.
 */
package com.allalix.fudao.v3.classroom.codec

import com.allalix.fudao.v3.classroom.DockAction
import liveroom.Whiteboard

object DockViewAdapter : DataAdapter<DockAction, Whiteboard.DockViewCreate> {
    override fun toRemote(local: DockAction, scale: Float): Whiteboard.DockViewCreate {
        // The area must be non-null here; a null area throws a NullPointerException.
        return Whiteboard.DockViewCreate.newBuilder().setDockId(local.dockId).setRect(local.area!!.toRectF().toProtoRectF(scale)).build()
    }

    override fun toLocal(remote: Whiteboard.DockViewCreate, scale: Float): DockAction {
        return DockAction(remote.dockId, remote.rect.toAndroidRect(scale))
    }

}
