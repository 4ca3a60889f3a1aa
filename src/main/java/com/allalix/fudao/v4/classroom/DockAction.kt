/*
 * Carries a dock id with either a rectangle, for create or move, or a Whiteboard action that
 * defaults to Destroy.
 */
package com.allalix.fudao.v4.classroom

import android.graphics.Rect
import liveroom.Whiteboard

class DockAction(val id: Int,
        val rect: Rect? = null,
        var action: Whiteboard.DockAction = Whiteboard.DockAction.Destroy) {

    fun hasRect() = rect != null
}
