/*
 * Both classSession and pendingParam are read through the listener when invoked, so the rejoin
 * uses their current values.
 */
package com.allalix.fudaoagora.corev3.fudao

private class OnTokenWillExpireAction(private val listener: FudaoActivity.NewClassSessionListener) :
    () -> Unit {
    override fun invoke() {
        listener.activity.classSession.rejoin(listener.activity.pendingParam)
    }
}
