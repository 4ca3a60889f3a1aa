/*
 * On invoke, has the activity's classSession update its token through the activity's
 * updateTokenCallback.
 */
package com.allalix.fudaoagora.corev4.newui.fudao

internal class OnClassErrorAction(private val activity: NewUIFudaoActivity) : () -> Unit {
    override fun invoke() {
        activity.classSession.updateToken(activity.updateTokenCallback)
    }
}
