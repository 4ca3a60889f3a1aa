/*
 * Requests a session token update through the activity, same as ClassErrorAction.
 */
package com.allalix.fudaoagora.corev4.attend

class TokenWillExpireAction(private val listener: NewClassSessionListener) : () -> Unit {
    override fun invoke() {
        listener.activity.classSession.updateToken(listener.activity.updateTokenCallback)
    }
}
