package com.allalix.fudaoagora.corev4.fudao

/**
 * Rejoins the class session with the activity's current room info.
 */
internal class NewClassSessionListenerOnClassError1(private val activity: FudaoActivity) : Function0<Unit> {
    override fun invoke() {
        // roomInfo is read when invoked, so the latest room info is used.
        activity.classSession.joinClass(activity.roomInfo)
    }
}
