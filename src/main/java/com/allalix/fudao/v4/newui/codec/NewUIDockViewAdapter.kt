/*
 * Converts dock view creation between DockAction and DockViewCreate, scaling the rectangle in each
 * direction.
 */
package com.allalix.fudao.v4.newui.codec

import com.allalix.fudao.v4.classroom.DockAction
import liveroom.Whiteboard

object NewUIDockViewAdapter : NewUIDataAdapter<DockAction, Whiteboard.DockViewCreate> {

    override fun toRemote(local: DockAction, scale: Float): Whiteboard.DockViewCreate {
        return Whiteboard.DockViewCreate.newBuilder()
                .setDockId(local.id)
                .setRect(local.rect!!.rectToRectF().rectFToProtoRect(scale))
                .build()
    }

    override fun toLocal(remote: Whiteboard.DockViewCreate, scale: Float): DockAction {
        return DockAction(
                remote.dockId,
                remote.rect.protoRectToRect(scale)
        )
    }
}
