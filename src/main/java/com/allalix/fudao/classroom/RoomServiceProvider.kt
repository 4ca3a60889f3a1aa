/*
 * Function object that calls createService for RoomService each time it is invoked.
 */
package com.allalix.fudao.classroom

import com.allalix.fudao.api.RoomService
import com.allalix.fudao.api.createService

object RoomServiceProvider : () -> RoomService {
    override fun invoke(): RoomService {
        return createService(clazz = RoomService::class.java)
    }
}
