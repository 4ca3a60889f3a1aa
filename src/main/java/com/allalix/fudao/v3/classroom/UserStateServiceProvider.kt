/*
 * Builds a UserStateService through createService each time it is invoked as a function.
 */
package com.allalix.fudao.v3.classroom

import com.allalix.fudao.v3.api.UserStateService
import com.allalix.fudao.v3.api.createService

object UserStateServiceProvider : () -> UserStateService {
    override fun invoke(): UserStateService = createService(clazz = UserStateService::class.java)
}
