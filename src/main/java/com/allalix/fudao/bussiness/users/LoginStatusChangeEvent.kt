/*
 * Two shared instances stand for login (status 1) and logout (status 2). Because this is a plain
 * class without equals, comparisons match only these same instances.
 */
package com.allalix.fudao.bussiness.users

class LoginStatusChangeEvent(val status: Int) {

    companion object {
        private val LOGIN = LoginStatusChangeEvent(1)
        private val LOGOUT = LoginStatusChangeEvent(2)

        fun getLogin(): LoginStatusChangeEvent {
            return LOGIN
        }

        fun getLogout(): LoginStatusChangeEvent {
            return LOGOUT
        }
    }


}
