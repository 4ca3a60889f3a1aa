/*
 * Supplies a RoomService by calling createService each time it is invoked.
 */
package com.allalix.fudao.v1.classroom

import com.allalix.fudao.v1.api.RoomService
import com.allalix.fudao.v1.api.createService

internal object RoomServiceProvider : () -> RoomService
{
    override fun invoke(): RoomService
    {
        return createService(RoomService::class.java)
    }
}
