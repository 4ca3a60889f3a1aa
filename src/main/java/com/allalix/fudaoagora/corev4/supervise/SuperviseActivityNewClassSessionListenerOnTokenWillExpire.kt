/*
 * Does the same token update as the class-error callback: the listener's activity passes its
 * updateTokenCallback to classSession.updateToken.
 */
package com.allalix.fudaoagora.corev4.supervise

internal class SuperviseActivityNewClassSessionListenerOnTokenWillExpire(
        private val listener: SuperviseClassSessionListener
) : () -> Unit {
    override fun invoke() {
        // renews the session's token
        listener.activity.classSession.updateToken(listener.activity.updateTokenCallback)
    }
}
