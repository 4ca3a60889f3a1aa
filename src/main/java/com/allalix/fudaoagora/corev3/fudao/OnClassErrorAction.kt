/*
 * When invoked, rejoins the listener activity's classSession, passing that activity's
 * pendingParam.
 */
package com.allalix.fudaoagora.corev3.fudao

private class OnClassErrorAction(private val listener: FudaoActivity.NewClassSessionListener) :
    () -> Unit {
    override fun invoke() {
        listener.activity.classSession.rejoin(listener.activity.pendingParam)
    }
}
