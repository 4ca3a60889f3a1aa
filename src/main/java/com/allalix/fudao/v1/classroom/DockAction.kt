/*
 * Carries a dock id plus either a new area or, when area is null, an action that defaults to
 * Destroy.
 */
package com.allalix.fudao.v1.classroom

import android.graphics.Rect
import liveroom.Whiteboard

class DockAction(
    val id: Int,
    val area: Rect? = null,
    var action: Whiteboard.DockAction = Whiteboard.DockAction.Destroy
) {
    fun hasArea(): Boolean {
        return area != null
    }
}
