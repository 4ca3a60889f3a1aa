/*
 * Turns a class-entry error code into a fixed user message. Some messages include detailCode, and
 * unknown codes fall to a generic message that includes it.
 */
package com.allalix.fudao

object FdClassError {
    fun getErrorMessage(errorCode: Int, detailCode: Int, allowReenter: Boolean = false,
                        isMonitor: Boolean = false): String {
        return when {
            errorCode == -1 -> "网络异常（$detailCode），请稍后重试"
            errorCode == 5001 -> "该课不存在，请刷新课程表重试"
            // For example, errorCode 5002 with allowReenter=false gives the message with
            // detailCode. With allowReenter=true, isMonitor then selects one of two messages that
            // omit detailCode.
            errorCode == 5002 -> if (!allowReenter) {
                "该课已结束（$detailCode），不可以再次进入该课"
            } else {
                if (isMonitor) "该课已下课，不能监课" else "该课已下课，不能旁听"
            }
            errorCode == 5003 -> "不在上课时间内，不可以进入课堂"
            errorCode == 5004 -> "您的账户被禁用，不能进入课堂，请联系您的跟进人"
            errorCode == 5005 -> "老师账户被禁用，本节课不能进入课堂，请联系您的跟进人"
            errorCode == 5006 -> "您还未和对方绑定上课关系，请联系学生跟进人绑定关系"
            else -> "进入课堂失败（$detailCode），请稍后重试"
        }
    }
}
