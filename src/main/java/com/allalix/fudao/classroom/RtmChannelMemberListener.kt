/*
 * Reacts to RTM channel membership changes by reading and driving the shared ClassSessionRtcImpl
 * state. On a join, a broadcaster joins RTC when it is not yet connected and announces the
 * broadcaster to the listener. A non-broadcaster is instead told which broadcaster arrived. When
 * the student or teacher leaves, the current member list is queried to work out who is gone. Every
 * listener callback is posted to impl.inputHandler rather than called on the RTM callback thread.
 */
package com.allalix.fudao.classroom

import android.util.Log
import com.allalix.fudao.YxFudao
import com.allalix.fudao.api.entity.LessonType
import com.allalix.fudao.api.entity.OnlineRole
import com.allalix.fudao.rtm.YxRTM

class RtmChannelMemberListener(private val impl: ClassSessionRtcImpl) : YxRTM.OnChannelMemberChangeListener {
    override fun onMemberCountUpdated(count: Int) {
        if (YxFudao.instance.debugMode) Log.i("fudao-sdk", "ClassSessionImpl onMemberCountUpdated count == $count")
    }

    override fun onMemberJoined(userId: String) {
        if (YxFudao.instance.debugMode) Log.i("fudao-sdk", "ClassSessionImpl onMemberJoined username == $userId")
        // The branches depend on whether the local user is a broadcaster and, if so, on the role
        // in the config.
        if (impl.isBroadcaster) {
            if (impl.config.userInfo.role == OnlineRole.PLANNER || impl.config.userInfo.role == OnlineRole.CONSULTANT) {
                // The isConnected check keeps repeated joins by the student or teacher from
                // starting RTC twice.
                if ((userId == impl.roomInfo.studentId || userId == impl.roomInfo.teacherId) && !impl.isConnected) {
                    impl.joinRtc(true)
                }
                // For planner and consultant roles, onBroadcasterJoined fires only in a
                // software-check lesson, and only when the student joins.
                if (impl.roomInfo.lessonType == LessonType.SOFTWARE_CHECK_LESSON.code
                        && userId == impl.roomInfo.studentId) {
                    impl.inputHandler.post {
                        impl.listener.onBroadcasterJoined()
                    }
                }
            } else {
                // For any other broadcaster role, either the student or the teacher joining
                // triggers the announcement and stamps lastJoinTime.
                if (userId == impl.roomInfo.studentId || userId == impl.roomInfo.teacherId) {
                    if (!impl.isConnected) {
                        impl.joinRtc(true)
                    }
                    impl.inputHandler.post {
                        impl.listener.onBroadcasterJoined()
                    }
                    impl.lastJoinTime = System.currentTimeMillis()
                }
                // This also covers the local user's own join event, so RTC starts even when
                // neither the student nor the teacher has appeared.
                if (impl.isSelfUser(userId) && !impl.isConnected) {
                    impl.joinRtc(true)
                }
            }
        } else {
            // A userId that matches neither the student nor the teacher is ignored here.
            if (userId == impl.roomInfo.studentId) {

                impl.notifyBroadcasterJoinState(ClassSession.BroadcasterJoinState.ONLY_STUDENT_JOINED)
            } else if (userId == impl.roomInfo.teacherId) {

                impl.notifyBroadcasterJoinState(ClassSession.BroadcasterJoinState.ONLY_TEACHER_JOINED)

            }
        }
    }

    override fun onMemberLeft(userId: String) {
        // Only non-broadcasters track departures, and only the student or teacher leaving triggers
        // the member query.
        if ((userId == impl.roomInfo.studentId || userId == impl.roomInfo.teacherId) && !impl.isBroadcaster) {
            impl.rtmClient.queryChannelMembers({
                requestPeersCallback(it, impl)
            }, MemberLeftErrorListener)
        }

    }

    /**
     * The remaining members decide the result. If only the student remains, TEACHER_LEFT is sent;
     * if only the teacher remains, STUDENT_LEFT is sent. If neither remains, ALL_LEFT is sent. If
     * both remain, or the list is null, nothing is sent.
     */
    private fun requestPeersCallback(users: MutableList<String>?, impl: ClassSessionRtcImpl) {
        if (users != null) {
            if (users.contains(impl.roomInfo.studentId) && users.contains(impl.roomInfo.teacherId)) {
                //do nothing
            } else {
                if (users.contains(impl.roomInfo.studentId)) {
                    impl.inputHandler.post {
                        impl.listener.onBroadcasterLeft(ClassSession.BroadcasterLeftState.TEACHER_LEFT)
                    }
                } else if (users.contains(impl.roomInfo.teacherId)) {
                    impl.inputHandler.post {
                        impl.listener.onBroadcasterLeft(ClassSession.BroadcasterLeftState.STUDENT_LEFT)
                    }
                } else {
                    impl.inputHandler.post {
                        impl.listener.onBroadcasterLeft(ClassSession.BroadcasterLeftState.ALL_LEFT)
                    }
                }
            }
        }
    }
}
