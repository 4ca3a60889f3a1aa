/*
 * Carries one dock change: an area means create or resize; otherwise the action applies, Destroy
 * by default.
 */
package com.allalix.fudao.v3.classroom

import android.graphics.Rect
import liveroom.Whiteboard

class DockAction(val dockId: Int, val area: Rect? = null, var action: Whiteboard.DockAction = Whiteboard.DockAction.Destroy) {
    fun hasArea(): Boolean {
        return area != null
    }
}
