/*
 * On invoke, asks the activity's classSession to update its token, passing the activity's shared
 * updateTokenCallback.
 */
package com.allalix.fudaoagora.core.supervise

private class OnClassErrorUpdateToken(private val activity: SuperviseActivity) : Function0 <Unit> {
    override fun invoke() {
         activity.classSession.updateToken(activity.updateTokenCallback)
    }
}
