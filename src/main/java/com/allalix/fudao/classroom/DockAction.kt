/*
 * Carries a dock id with either a creation area or an action, which defaults to Destroy.
 */
package com.allalix.fudao.classroom

import android.graphics.Rect
import liveroom.Whiteboard

/**
 * area 非空时表示创建dock, 否则按 action 处理
 */
class DockAction(val dockId: Int, val area: Rect? = null, var action: Whiteboard.DockAction = Whiteboard.DockAction.Destroy) {

    fun hasArea() = area != null
}
