/*
 * Performs the same token update as OnClassErrorUpdateToken: classSession.updateToken with the
 * activity's updateTokenCallback.
 */
package com.allalix.fudaoagora.core.supervise

private class OnTokenWillExpireUpdateToken(private val activity: SuperviseActivity) : Function0 <Unit> {
    override fun invoke() {
         activity.classSession.updateToken(activity.updateTokenCallback)
    }
}
