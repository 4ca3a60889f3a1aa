/*
 * Reacts to RTM channel membership changes for a class session, reading the room's student and
 * teacher user names from rtcImpl.roomInfo. Before rtcImpl is open, a join reports which
 * broadcaster arrived, and a student or teacher leaving triggers a member query that reports who
 * is gone. Once rtcImpl is open, relevant joins only schedule rtcImpl.queryUser. UI-facing calls
 * are posted to drawPlateHandler rather than run on the RTM callback thread. Member count updates
 * have no effect beyond an unused debug string.
 */
package com.allalix.fudao.v4.classroom

import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v1.api.entity.LessonType
import com.allalix.fudao.v4.api.entity.OnlineRole
import com.allalix.fudao.v4.rtm.YxRTM

class RtmChannelMemberChangeListener(private val rtcImpl: ClassSessionRtcImpl) : YxRTM.OnChannelMemberChangeListener {
    override fun onMemberJoined(userId: String) {
        if (YxFudao.isLoginEnabled) {
            // Debug message, built but not written anywhere.
            val message = "ClassSessionImpl onMemberJoined username == $userId"
        }

        // When rtcImpl is open, which joins matter depends on the local role. Planners and
        // consultants react only to the student, and only in a software-check lesson. Other roles
        // react to the student or the teacher.
        if (rtcImpl.isOpen()) {
            if (YxFudao.config.userInfo.role == OnlineRole.PLANNER || YxFudao.config.userInfo.role == OnlineRole.CONSULTANT) {
                if (rtcImpl.roomInfo.lessonType == LessonType.SOFTWARE_CHECK_LESSON.code) {
                    if (userId == rtcImpl.roomInfo.studentUserName) {
                        // queryUser runs later on drawPlateHandler's thread, not inside this RTM
                        // callback.
                        rtcImpl.drawPlateHandler.post {
                            rtcImpl.queryUser()
                        }
                    }
                }
            } else {
                if (userId == rtcImpl.roomInfo.studentUserName || userId == rtcImpl.roomInfo.teacherUserName) {
                    rtcImpl.drawPlateHandler.post {
                        rtcImpl.queryUser()
                    }

                    // This time is set only in the non-planner branch, after queryUser has been
                    // posted but before it runs.
                    rtcImpl.lastJoinNotifyTime = System.currentTimeMillis()
                }
            }
        } else {
            // Each join before RTC reports which broadcaster arrived.
            if (userId == rtcImpl.roomInfo.studentUserName) {
                rtcImpl.onBroadcasterJoined(ClassSession.BroadcasterJoinState.ONLY_STUDENT_JOINED)
            } else if (userId == rtcImpl.roomInfo.teacherUserName) {
                rtcImpl.onBroadcasterJoined(ClassSession.BroadcasterJoinState.ONLY_TEACHER_JOINED)
            }
        }
    }

    override fun onMemberLeft(userId: String) {
        // Leaves are handled only before rtcImpl is open; after that, departures of the student or
        // teacher are ignored here.
        if ((userId == rtcImpl.roomInfo.studentUserName || userId == rtcImpl.roomInfo.teacherUserName) && !rtcImpl.isOpen()) {
            // The member list arrives asynchronously. The failure callback is empty, so a failed
            // query reports nothing.
            rtcImpl.rtm.getMembers({ members ->
                if (members != null) {
                    // Reports only when at least one broadcaster is missing. If the student is
                    // present and the teacher absent, it reports TEACHER_LEFT; if the teacher is
                    // present and the student absent, STUDENT_LEFT; if neither is present,
                    // ALL_LEFT.
                    if (members.contains(rtcImpl.roomInfo.studentUserName).not() || members.contains(rtcImpl.roomInfo.teacherUserName).not()) {
                        if (members.contains(rtcImpl.roomInfo.studentUserName)) {
                            rtcImpl.drawPlateHandler.post {
                                rtcImpl.listener.onBroadcasterLeft(ClassSession.BroadcasterLeftState.TEACHER_LEFT)
                            }
                        } else if (members.contains(rtcImpl.roomInfo.teacherUserName)) {
                            rtcImpl.drawPlateHandler.post {
                                rtcImpl.listener.onBroadcasterLeft(ClassSession.BroadcasterLeftState.STUDENT_LEFT)
                            }
                        } else {
                            rtcImpl.drawPlateHandler.post {
                                rtcImpl.listener.onBroadcasterLeft(ClassSession.BroadcasterLeftState.ALL_LEFT)
                            }
                        }
                    }
                }
            }, {})
        }
    }

    override fun onMemberCountUpdated(count: Int) {
        if (YxFudao.isLoginEnabled) {
            // Debug message, built but not written anywhere.
            val message = "ClassSessionImpl onMemberCountUpdated count == $count"
        }
    }
}
