/*
 * Does the same as OnClassErrorAction: it reads the activity's classSession and
 * updateTokenCallback only when invoked.
 */
package com.allalix.fudaoagora.corev4.newui.fudao

internal class OnTokenWillExpireAction(private val activity: NewUIFudaoActivity) : () -> Unit {
    override fun invoke() {
        activity.classSession.updateToken(activity.updateTokenCallback)
    }
}
