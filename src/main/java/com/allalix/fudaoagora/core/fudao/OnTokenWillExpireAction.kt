/*
 * Same body as OnClassErrorAction: each invoke sets the activity's update-token callback on its
 * class session.
 */
package com.allalix.fudaoagora.core.fudao

private class OnTokenWillExpireAction(private val listener: NewClassSessionListener) : () -> Unit {
    override fun invoke() {
        listener.activity.classSession.setUpdateTokenCallback(listener.activity.updateTokenCallback)
    }


}
