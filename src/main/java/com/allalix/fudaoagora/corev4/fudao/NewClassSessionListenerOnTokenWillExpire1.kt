package com.allalix.fudaoagora.corev4.fudao

/**
 * Rejoins the class session with the activity's current room info.
 */
internal class NewClassSessionListenerOnTokenWillExpire1(private val activity: FudaoActivity) : Function0<Unit> {
    override fun invoke() {
        // Same rejoin as on class error; roomInfo is read at call time.
        activity.classSession.joinClass(activity.roomInfo)
    }
}
