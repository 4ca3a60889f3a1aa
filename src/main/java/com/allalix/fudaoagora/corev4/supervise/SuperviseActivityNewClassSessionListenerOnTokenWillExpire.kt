package com.allalix.fudaoagora.corev4.supervise

internal class SuperviseActivityNewClassSessionListenerOnTokenWillExpire(
        private val listener: SuperviseActivityNewClassSessionListener
) : () -> Unit {
    override fun invoke() {
        // Handled the same as a class error: reconnect with the current listener.
        listener.activity.classSession.reconnect(listener.activity.sessionListener)
    }
}
