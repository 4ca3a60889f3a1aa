/*
 * Lists errors raised inside a classroom: RTM channel and connection, RTC, token renewal (55xxx),
 * member lookup, heartbeat and RTC join. The message defaults to an empty string, but every entry
 * supplies one.
 */
package com.allalix.fudao

@Suppress("SpellCheckingInspection")
enum class ClassRoomErrorCode(val code: Int, val msg: String = "") {
    JOIN_RTM_CHANNEL_ERROR(10000, "加入RTM Channel失败"),
    RTM_CONNECTION_ERROR(20000, "RTM 连接断开"),
    RTM_KICKOUT(20008, "RTM 被踢出"),
    RTM_BANNED(20007, "RTM 被禁止登陆"),
    RTC_DISCONNECTED_ERROR(30000, "RTC 连接断开"),
    RTC_AUDIO_ERROR(40000, "RTC Audio Error"),
    RTC_TOKEN_EXPIRED(40109, "Rtc token过期"),

    RETOKEN_ERROR_TIMETABLE_NOT_EXIST(55001, "课表不存在"),
    RETOKEN_ERROR_CLASSROOM_CLOSED(55002, "课堂已关闭"),
    RETOKEN_ERROR_OUT_ENTRANCE_RANGE(55003, "不在上课时间范围内"),
    RETOKEN_ERROR_STUDENT_DISABLE(55004, "学生被禁用"),
    RETOKEN_ERROR_TEACHER_DISABLE(55005, "老师被禁用"),
    RETOKEN_ERROR_NO_BIND(55006, "老师学生没有绑定关系"),
    RETOKEN_ERROR_HTTP_ERROR(59999, "请求网络接口错误"),


    GET_RTM_MEMBER_ERROR(60000, "获取RTMChannelMember失败"),
    CLASS_ROOM_HEART_BEAT_ERROR(70000, "房间心跳失败"),

    RTC_JOIN_FAIL(90000, "RTC Join channel方法调用失败"),
    /**
     * This shares code 10000 with JOIN_RTM_CHANNEL_ERROR, so the numeric code alone cannot tell
     * the two apart.
     */
    CLASS_ROOM_BAD_NET(10000, "rtc和rtm断开错误码")

}
