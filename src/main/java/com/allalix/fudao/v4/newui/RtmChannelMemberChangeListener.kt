/*
 * Reacts to RTM channel membership changes for the class session held in impl. On the broadcaster
 * side, a join by the student or teacher triggers a user query. On the observer side, the same
 * join triggers a joined-state callback. Leaves are handled only on the observer side, by fetching
 * the current member list and reporting which broadcaster is gone. Queries and leave callbacks are
 * posted to impl.drawPlateHandler.
 */
package com.allalix.fudao.v4.newui

import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v1.api.entity.LessonType
import com.allalix.fudao.v4.api.entity.OnlineRole
import com.allalix.fudao.v4.rtm.YxRTM

class RtmChannelMemberChangeListener(private val impl: NewUIClassSessionRtcImpl) : YxRTM.OnChannelMemberChangeListener {
    override fun onMemberJoined(userId: String) {
        if (YxFudao.isLoginEnabled) {
            // the message is only built, it is not written anywhere
            val message = "ClassSessionImpl onMemberJoined username == $userId"
        }
        if (impl.isBroadcaster) {
            // For planner or consultant roles, every joiner is ignored except the student of a
            // software-check lesson.
            if (YxFudao.config.userInfo.role == OnlineRole.PLANNER || YxFudao.config.userInfo.role == OnlineRole.CONSULTANT) {
                //如果是测麦课，且是学生进入，则通知
                if (impl.roomInfo.lessonType == LessonType.SOFTWARE_CHECK_LESSON.code && userId == impl.roomInfo.studentUserName) {
                    impl.drawPlateHandler.post {
                        impl.queryUser()
                    }
                }
            } else if (userId == impl.roomInfo.studentUserName || userId == impl.roomInfo.teacherUserName) {
                impl.drawPlateHandler.post {
                    impl.queryUser()
                }
                // lastJoinTime is stamped at once on the calling thread, before the posted
                // queryUser runs.
                impl.lastJoinTime = System.currentTimeMillis()
            }
        } else {//observer端:只关注师生的进入
            // onBroadcasterJoined is called directly, not posted, and joins by any other user are
            // ignored.
            if (userId == impl.roomInfo.studentUserName) {
                impl.onBroadcasterJoined(
                    NewUIClassSession.BroadcasterJoinState.ONLY_STUDENT_JOINED)
            } else if (userId == impl.roomInfo.teacherUserName) {
                impl.onBroadcasterJoined(
                    NewUIClassSession.BroadcasterJoinState.ONLY_TEACHER_JOINED)
            }
        }
    }

    override fun onMemberLeft(userId: String) {
        // Broadcasters ignore leaves, and observers react only when the student or the teacher
        // leaves.
        if ((userId == impl.roomInfo.studentUserName || userId == impl.roomInfo.teacherUserName) && !impl.isBroadcaster) {
            // The member list arrives asynchronously, and the error callback is empty, so a failed
            // fetch reports nothing.
            impl.rtm.getMembers({ members ->
                if (members != null && (!members.contains(impl.roomInfo.studentUserName) || !members.contains(
                        impl.roomInfo.teacherUserName))) {
                    // Reached only when at least one of the two is absent. If the members still
                    // hold the student but not the teacher, the result is TEACHER_LEFT. If neither
                    // is present, it falls through to ALL_LEFT.
                    if (members.contains(impl.roomInfo.studentUserName)) {
                        impl.drawPlateHandler.post {
                            impl.listener.onBroadcasterLeft(
                                NewUIClassSession.BroadcasterLeftState.TEACHER_LEFT)
                        }
                    } else if (members.contains(impl.roomInfo.teacherUserName)) {
                        impl.drawPlateHandler.post {
                            impl.listener.onBroadcasterLeft(
                                NewUIClassSession.BroadcasterLeftState.STUDENT_LEFT)
                        }
                    } else {
                        impl.drawPlateHandler.post {
                            impl.listener.onBroadcasterLeft(
                                NewUIClassSession.BroadcasterLeftState.ALL_LEFT)
                        }
                    }
                }
            }, {
            })
        }
    }

    override fun onMemberCountUpdated(memberCount: Int) {
        if (YxFudao.isLoginEnabled) {
            // the message is only built, it is not written anywhere
            val message = "ClassSessionImpl onMemberCountUpdated count == $memberCount"
        }
    }
}
