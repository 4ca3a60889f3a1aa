/*
 * Builds a RoomService through createService on every invoke, with no caching here.
 */
package com.allalix.fudao.v4.classroom

import com.allalix.fudao.v4.api.RoomService
import com.allalix.fudao.v4.api.createService

object RoomServiceFactory : () -> RoomService {
    override fun invoke(): RoomService {
        return createService(sClass = RoomService::class.java)
    }
}
