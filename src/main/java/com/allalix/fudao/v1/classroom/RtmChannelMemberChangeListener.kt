/*
 * Reacts to RTM channel membership events for one class session, reading and changing state on the
 * supplied ClassSessionRtcImpl. In a broadcaster session, a join by the student, the teacher or
 * the current user calls joinRtcWithFlag(true) if the class is not yet joined, and may also tell
 * the listener that a broadcaster joined. In other sessions, joins and departures of the student
 * or teacher become join and leave states for the listener. Listener calls are posted through
 * inputHandler, and member count updates are only logged in debug mode.
 */
package com.allalix.fudao.v1.classroom

import android.util.Log
import com.allalix.fudao.v1.YxFudao
import com.allalix.fudao.v1.api.entity.LessonType
import com.allalix.fudao.v1.api.entity.OnlineRole
import com.allalix.fudao.v1.rtm.YxRTM

internal class RtmChannelMemberChangeListener(private val impl: ClassSessionRtcImpl) : YxRTM.OnChannelMemberChangeListener
{
    override fun onMemberCountUpdated(count: Int)
    {
        if (YxFudao.isDebugMode())
        {
            Log.i("fudao-sdk", "ClassSessionImpl onMemberCountUpdated count == $count")
        }
    }

    override fun onMemberJoined(userId: String)
    {
        if (YxFudao.isDebugMode())
        {
            Log.i("fudao-sdk", "ClassSessionImpl onMemberJoined username == $userId")
        }
        // Broadcaster and non-broadcaster sessions follow separate paths, and only the broadcaster
        // path calls joinRtcWithFlag.
        if (impl.isBroadcaster())
        {
            if (impl.config.userInfo.role == OnlineRole.PLANNER || impl.config.userInfo.role == OnlineRole.CONSULTANT)
            {
                // 规划师和顾问：学生或老师加入时，标记已加入课堂
                if (userId == impl.classInfo.studentId || userId == impl.classInfo.teacherId)
                {
                    // The isClassJoined check stops joinRtcWithFlag(true) from running again when
                    // more members join later.
                    if (!impl.isClassJoined)
                    {
                        impl.joinRtcWithFlag(true)
                    }
                }
                // For planner and consultant roles, the listener hears of a join only in a
                // software check lesson, and only when the student joins.
                if (impl.classInfo.lessonType == LessonType.SOFTWARE_CHECK_LESSON.code)
                {
                    // 软件调试课中学生加入时通知界面
                    if (userId == impl.classInfo.studentId)
                    {
                        // The listener is reached by posting to inputHandler rather than by
                        // calling it directly from this callback.
                        impl.inputHandler.post {
                            impl.listener.onBroadcasterJoined()
                        }
                    }
                }
            }
            else
            {
                // 其他角色：学生或老师加入时，标记已加入课堂并通知界面
                if (userId == impl.classInfo.studentId || userId == impl.classInfo.teacherId)
                {
                    if (!impl.isClassJoined)
                    {
                        impl.joinRtcWithFlag(true)
                    }
                    impl.inputHandler.post {
                        impl.listener.onBroadcasterJoined()
                    }
                    // Stores on impl the time of this broadcaster-joined notice.
                    impl.mLastJoinNotifyTime = System.currentTimeMillis()
                }
                // The current user's own join also triggers joinRtcWithFlag(true), but it does not
                // notify the listener.
                if (impl.isCurrentUserName(userId))
                {
                    if (!impl.isClassJoined)
                    {
                        impl.joinRtcWithFlag(true)
                    }
                }
            }
        }
        else
        {
            // The reported state is named after whoever just joined; it does not check whether the
            // other broadcaster is already in the channel.
            if (userId == impl.classInfo.studentId)
            {
                impl.notifyBroadcasterJoinState(ClassSession.BroadcasterJoinState.ONLY_STUDENT_JOINED)
            }
            else if (userId == impl.classInfo.teacherId)
            {
                impl.notifyBroadcasterJoinState(ClassSession.BroadcasterJoinState.ONLY_TEACHER_JOINED)
            }
        }
    }

    override fun onMemberLeft(userId: String)
    {
        // Only departures of the student or teacher are handled, and only non-broadcaster sessions
        // react to them.
        if (userId == impl.classInfo.studentId || userId == impl.classInfo.teacherId)
        {
            if (!impl.isBroadcaster())
            {
                // The current member list is fetched to decide which leave state to report; if the
                // fetch fails, nothing is reported.
                impl.rtm.fetchChannelMembers({
                    // A null member list is skipped, so no state is reported.
                    it?.apply {
                        // If both student and teacher are still present, nothing is reported. For
                        // example, student present and teacher absent gives TEACHER_LEFT, teacher
                        // present and student absent gives STUDENT_LEFT, and both absent gives
                        // ALL_LEFT.
                        if (!(contains(impl.classInfo.studentId) && contains(impl.classInfo.teacherId)))
                        {
                            if (contains(impl.classInfo.studentId))
                            {
                                impl.inputHandler.post {
                                    impl.listener.onBroadcasterLeft(ClassSession.BroadcasterLeftState.TEACHER_LEFT)
                                }
                            }
                            else if (contains(impl.classInfo.teacherId))
                            {
                                impl.inputHandler.post {
                                    impl.listener.onBroadcasterLeft(ClassSession.BroadcasterLeftState.STUDENT_LEFT)
                                }
                            }
                            else
                            {
                                impl.inputHandler.post {
                                    impl.listener.onBroadcasterLeft(ClassSession.BroadcasterLeftState.ALL_LEFT)
                                }
                            }
                        }

                    }
                },
                        {
                            // 获取成员列表失败时忽略
                        })
            }
        }
    }
}
