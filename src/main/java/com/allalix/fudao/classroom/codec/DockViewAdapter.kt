/*
 * Converts a dock view's id and area to and from the DockViewCreate message, scaling the area by
 * scale.
 */
package com.allalix.fudao.classroom.codec

import com.allalix.fudao.classroom.DockAction
import liveroom.Whiteboard.DockViewCreate

object DockViewAdapter : DataAdapter<DockAction, DockViewCreate> {
    override fun toRemote(local: DockAction, scale: Float): DockViewCreate {
        // local.area must be non-null, since the !! throws otherwise.
        return DockViewCreate.newBuilder()
                .setDockId(local.dockId)
                .setRect(local.area!!.toRectF().toWhiteboardRect(scale))
                .build()
    }

    override fun toLocal(remote: DockViewCreate, scale: Float): DockAction {
        val dockId = remote.dockId
        val area = remote.rect.toRect(scale)
        return DockAction(dockId, area)
    }

}
