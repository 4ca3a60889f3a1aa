package com.allalix.fudaoagora.corev4.newui.fudao

internal class OnTokenWillExpireAction(private val listener: NewUIFudaoActivityClassSessionListener) : () -> Unit {
    override fun invoke() {
        // Renews the token through the same path a class error uses.
        listener.activity.classSession.updateToken(listener.activity.updateTokenCallback)
    }
}
