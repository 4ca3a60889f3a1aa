/*
 * A singleton function object that returns the UserStateService built by createService whenever it
 * is invoked.
 */
package com.allalix.fudao.v4.classroom

import com.allalix.fudao.v4.api.UserStateService
import com.allalix.fudao.v4.api.createService

object UserStateServiceProvider : () -> UserStateService {

    override fun invoke(): UserStateService = createService(sClass = UserStateService::class.java)
}
