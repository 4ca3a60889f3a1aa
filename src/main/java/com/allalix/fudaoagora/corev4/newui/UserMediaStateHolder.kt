/*
 * Keeps one mutable media record per role in a single process-wide ordered map. When the role is
 * missing, each setter creates a record with the other fields at their defaults; otherwise it
 * changes the stored record in place.
 */
package com.allalix.fudaoagora.corev4.newui

object UserMediaStateHolder {
    private val states = LinkedHashMap<Int, UserMediaState>()

    /**
     * The first call stores the given object itself; later calls copy its fields, including role,
     * into the stored record.
     */
    fun updateState(role: Int, userState: UserMediaState) {
        if (states[role] == null) {
            states[role] = userState
        } else {
            states[role]!!.let {
                it.role = userState.role
                it.videoState = userState.videoState
                it.audioState = userState.audioState
                it.rtcUid = userState.rtcUid
            }
        }
    }

    fun setVideoState(role: Int, videoState: Boolean) {
        if (states[role] == null) {
            states[role] = UserMediaState(role, videoState)
        } else {
            states[role]!!.videoState = videoState
        }
    }

    fun setAudioState(role: Int, audioState: Boolean) {
        if (states[role] == null) {
            states[role] = UserMediaState(role, audioState = audioState)
        } else {
            states[role]!!.audioState = audioState
        }
    }

    fun setRtcUid(role: Int, rtcUid: Int) {
        if (states[role] == null) {
            states[role] = UserMediaState(role, rtcUid = rtcUid)
        } else {
            states[role]!!.rtcUid = rtcUid
        }
    }

    /**
     * Unknown roles get a fresh default record that is not stored, so changes to it are lost.
     */
    fun getState(role: Int): UserMediaState {
        return states[role] ?: UserMediaState(role)
    }

    class UserMediaState(
            var role: Int,
            var videoState: Boolean = false,
            var audioState: Boolean = true,
            var rtcUid: Int = -1
    )
}
