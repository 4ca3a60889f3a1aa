package com.allalix.fudaoagora.corev4.fudao

/**
 * Refreshes the class session's token through the activity's token callback.
 */
internal class NewClassSessionListenerOnClassError1(private val activity: FudaoActivity) : Function0<Unit> {
    override fun invoke() {
        activity.classSession.updateToken(activity.updateTokenCallback)
    }
}
