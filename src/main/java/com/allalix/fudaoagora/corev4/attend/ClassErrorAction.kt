/*
 * Asks the class session to update its token, passing the activity's updateTokenCallback.
 */
package com.allalix.fudaoagora.corev4.attend

class ClassErrorAction(private val listener: NewClassSessionListener) : () -> Unit {
    override fun invoke() {
        listener.activity.classSession.updateToken(listener.activity.updateTokenCallback)
    }
}
