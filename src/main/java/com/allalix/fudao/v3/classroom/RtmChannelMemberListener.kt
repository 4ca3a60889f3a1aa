/*
 * Turns RTM channel membership changes into classroom events on the ClassSessionRtcImpl it wraps,
 * reading the role, the broadcaster flag and the room usernames from it. Joins are matched against
 * the student and teacher usernames in roomInfo: broadcasters get a remote-user-joined callback,
 * other users a join-state update. When a non-broadcaster sees the student or teacher leave, it
 * queries the member list to work out who is still present. Listener callbacks are posted to
 * outer.drawPlateInputHandler, so they run on that handler's thread.
 */
package com.allalix.fudao.v3.classroom

import com.allalix.fudao.v3.YxFudao
import com.allalix.fudao.v1.api.entity.LessonType
import com.allalix.fudao.v3.api.entity.OnlineRole
import com.allalix.fudao.v3.rtm.YxRTM

class RtmChannelMemberListener(private val outer: ClassSessionRtcImpl) :
    YxRTM.OnChannelMemberChangeListener {
    override fun onMemberJoined(userId: String) {
        if (YxFudao.debugEnabled) {
            "ClassSessionImpl onMemberJoined username == $userId"
        }
        // Broadcasters other than planners and consultants react to either the student or the
        // teacher joining; planners and consultants react only to the student, and only in a
        // software check lesson.
        if (outer.isBroadcaster) {
            if (outer.config.userInfo.role != OnlineRole.PLANNER && outer.config.userInfo.role != OnlineRole.CONSULTANT) {
                if ((userId == outer.roomInfo.getStudentUsername() || userId == outer.roomInfo.getTeacherUsername())) {
                    outer.drawPlateInputHandler.post {
                        outer.listener.onRemoteUserJoined()
                    }
                    // The join time is recorded only on this path, not for planner or consultant
                    // joins.
                    outer.lastJoinTime = System.currentTimeMillis()
                }
            } else if (outer.roomInfo.getLessonType() == LessonType.SOFTWARE_CHECK_LESSON.code && userId == outer.roomInfo.getStudentUsername()) {
                outer.drawPlateInputHandler.post {
                    outer.listener.onRemoteUserJoined()
                }
            }
        } else {
            if (userId == outer.roomInfo.getStudentUsername()) {
                // A non-broadcaster maps the joiner to a one-sided join state; any other username
                // is ignored.
                outer.onBroadcasterJoined(ClassSession.BroadcasterJoinState.ONLY_STUDENT_JOINED)
            } else if (userId == outer.roomInfo.getTeacherUsername()) {
                outer.onBroadcasterJoined(ClassSession.BroadcasterJoinState.ONLY_TEACHER_JOINED)
            }
        }
    }

    override fun onMemberLeft(userId: String) {
        if (userId == outer.roomInfo.getStudentUsername() || userId == outer.roomInfo.getTeacherUsername()) {
            if (!outer.isBroadcaster) {
                // The current member list is read instead of relying on userId alone, so the state
                // reflects everyone still in the channel; a null list or a failed query reports
                // nothing.
                outer.rtm.getMembers({ users ->
                    users?.apply {
                        // Nothing is reported while both are still present. Example: if only the
                        // student remains, TEACHER_LEFT is posted; if neither remains, ALL_LEFT.
                        if (!contains(outer.roomInfo.getStudentUsername()) || !contains(outer.roomInfo.getTeacherUsername())) {
                            if (contains(outer.roomInfo.getStudentUsername())) {
                                outer.drawPlateInputHandler.post {
                                    outer.listener.onBroadcasterLeft(ClassSession.BroadcasterLeftState.TEACHER_LEFT)
                                }
                            } else if (contains(outer.roomInfo.getTeacherUsername())) {
                                outer.drawPlateInputHandler.post {
                                    outer.listener.onBroadcasterLeft(ClassSession.BroadcasterLeftState.STUDENT_LEFT)
                                }
                            } else {
                                outer.drawPlateInputHandler.post {
                                    outer.listener.onBroadcasterLeft(ClassSession.BroadcasterLeftState.ALL_LEFT)
                                }
                            }
                        }
                    }
                }, {})
            }
        }
    }

    override fun onMemberCountUpdated(i: Int) {
        if (YxFudao.debugEnabled) {
            "ClassSessionImpl onMemberCountUpdated count == $i"
        }

    }

}
