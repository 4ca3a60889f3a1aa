package com.allalix.fudaoagora.corev4.supervise

internal class SuperviseActivityNewClassSessionListenerOnClassError(
        private val listener: SuperviseActivityNewClassSessionListener
) : () -> Unit {
    override fun invoke() {
        // Reconnects with the activity's current session listener rather than a new one.
        listener.activity.classSession.reconnect(listener.activity.sessionListener)
    }
}
