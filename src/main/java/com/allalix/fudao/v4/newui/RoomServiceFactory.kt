/*
 * Supplies a RoomService by passing its class to createService on each invoke.
 */
package com.allalix.fudao.v4.newui

import com.allalix.fudao.v4.api.RoomService
import com.allalix.fudao.v4.api.createService

internal object RoomServiceFactory : () -> RoomService {
    override fun invoke(): RoomService {
        return createService(sClass = RoomService::class.java)
    }
}
