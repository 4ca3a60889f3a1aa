package com.allalix.fudaoagora.corev4.newui.fudao

internal class OnClassErrorAction(private val listener: NewUIFudaoActivityClassSessionListener) : () -> Unit {
    override fun invoke() {
        // On a class error, requests a new token through the activity's updateTokenCallback.
        listener.activity.classSession.updateToken(listener.activity.updateTokenCallback)
    }
}
