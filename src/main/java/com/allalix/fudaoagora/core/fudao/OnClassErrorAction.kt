/*
 * When invoked, passes the listener's activity update-token callback to that activity's class
 * session.
 */
package com.allalix.fudaoagora.core.fudao

private class OnClassErrorAction(private val listener: NewClassSessionListener) : () -> Unit {
    override fun invoke() {
        listener.activity.classSession.setUpdateTokenCallback(listener.activity.updateTokenCallback)
    }

}
