/*
 * Turns a ClassCallStartError into a Chinese message for the user, choosing the text by its
 * errorCode. The isTeacher and isListenClass flags change the text only for the NOT_AGORA_ERROR,
 * ROOM_NOT_CREATE and ROOM_CLOSED codes. Network, join, call and create failures include
 * error.reason in the message.
 */
package com.allalix.fudaoagora.core

import com.allalix.fudao.ClassCallStartError
import com.allalix.fudao.ClassCallStartErrorCode

object ClassCallErrorMsg {

    /**
     * Both flags default to false, so a caller that passes only the error gets the student
     * wording.
     */
    fun errorMessage(error: ClassCallStartError, isTeacher: Boolean = false, isListenClass: Boolean = false): String {
        // Codes not listed here fall to the else branch and get the generic join-failure text with
        // the reason.
        return when (error.errorCode) {
            ClassCallStartErrorCode.NETWORK_ERROR -> "网络异常（${error.reason}），请稍后重试"
            ClassCallStartErrorCode.JOIN_ROOM_ERROR,
            ClassCallStartErrorCode.RTM_TOKEN_ERROR,
            ClassCallStartErrorCode.RTM_LOGIN_ERROR-> "进入课堂失败（${error.reason}），请稍后重试"
            // Only isTeacher matters here; isListenClass is ignored.
            ClassCallStartErrorCode.NOT_AGORA_ERROR -> if (isTeacher) "该课堂是旧上课系统的课，不可以旁听" else "该课堂是旧系统课堂，进入新系统课堂您需要联系您的学管师"
            // Only isListenClass matters here, so a student and a teacher get the same text.
            ClassCallStartErrorCode.ROOM_NOT_CREATE -> if (isListenClass) "该课还未开始，不可以监课哦" else "该课还未开始，不可以旁听哦"
            ClassCallStartErrorCode.ROOM_NOT_EXIST -> "该课不存在，请刷新课程表重试"
            // Teachers get a text without the reason; others get one with it. Example:
            // isTeacher=true and isListenClass=false give the "cannot sit in" ending.
            ClassCallStartErrorCode.ROOM_CLOSED -> {
                if (isTeacher) {
                    if (isListenClass) "该课已下课，不能监课" else "该课已下课，不能旁听"
                } else {
                    "该课已结束（${error.reason}），不可以再次进入该课"
                }
            }
            ClassCallStartErrorCode.ROOM_TIME_ERROR -> "不在上课时间内，不可以进入课堂"
            ClassCallStartErrorCode.ROOM_STUDENT_BLOCK -> "您的账户被禁用，不能进入课堂，请联系您的跟进人"
            ClassCallStartErrorCode.ROOM_TEACHER_BLOCK -> "师账户被禁用，本节课不能进入课堂，请联系您的跟进人"
            ClassCallStartErrorCode.ROOM_NOT_BIND -> "您还未和对方绑定上课关系，请联系学生跟进人绑定关系"

            ClassCallStartErrorCode.QA_ALREADY_BOUND -> "您已在老师名下排课，请在课表上课"
            ClassCallStartErrorCode.QA_DOU_NOT_ENOUGH -> "您的答疑豆不足，不能发起答疑"
            ClassCallStartErrorCode.QA_SESSION_CONFLICT -> "老师即将上课，请更换老师答疑"
            ClassCallStartErrorCode.QA_STUDENT_BLOCK -> "您的账户被禁用，不能发起答疑，请联系您的跟进人"
            ClassCallStartErrorCode.QA_TEACHER_BLOCK -> "老师账户被禁用，请更换老师答疑"
            // Both codes share the caller-side failure text that includes the reason.
            ClassCallStartErrorCode.CHECK_CALL_ERROR, ClassCallStartErrorCode.CALLER_OTHER_ERROR -> "发起答疑失败（${error.reason}），请稍后重试"
            ClassCallStartErrorCode.CALLER_USER_NOT_RESPONDING -> "老师不在线，请更换老师答疑（${error.reason}）"
            ClassCallStartErrorCode.CALLER_EXPIRE -> "老师无应答，请更换老师答疑"
            ClassCallStartErrorCode.CALLER_USER_REFUSED -> "老师拒绝了您的答疑，请更换老师答疑"
            // Both codes get the receiving-side failure text, which asks the teacher to have the
            // student start again.
            ClassCallStartErrorCode.CREATE_CLASS_ERROR, ClassCallStartErrorCode.CALLED_OTHER_ERROR -> "接收答疑失败（${error.reason}），请让学生重新发起答疑"
            ClassCallStartErrorCode.CALLED_USER_CANCELED -> "学生取消了答疑"
            // Returns an empty string, so there is no text to show for this code.
            ClassCallStartErrorCode.CALLED_EXPRIE -> ""
            ClassCallStartErrorCode.START_TIMEOUT -> "进入课堂超时，请稍后重试"
            else -> "进入课堂失败（${error.reason}），请稍后重试"
        }
    }

}
