/*
 * Provider that asks createService for a RoomService each time it is invoked.
 */
package com.allalix.fudao.v3.classroom

import com.allalix.fudao.v3.api.RoomService
import com.allalix.fudao.v3.api.createService

object RoomServiceFactory : () -> RoomService {
    override fun invoke(): RoomService {
        return createService(clazz = RoomService::class.java)
    }
}
