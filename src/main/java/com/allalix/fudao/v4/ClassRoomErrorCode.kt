/*
 * Lists the failures that can occur inside a running classroom, each with a numeric code and a
 * readable message. The codes are grouped by magnitude: 10000s for joining the RTM channel, 20000s
 * for the RTM connection, 30000 and 40000s for RTC, 55xxx and 59999 for token refresh results, and
 * higher values for member lookup, heartbeat, RTC join and RTM token failures.
 */
package com.allalix.fudao.v4

/**
 * Codes are not unique: CLASS_ROOM_BAD_NET reuses 10000, so entries should be compared by
 * constant, not by code.
 */
enum class ClassRoomErrorCode(val code: Int, val msg: String = "") {

    /**
     * 加入RtmChannel失败
     */
    JOIN_RTM_CHANNEL_ERROR(10000, "加入RTM Channel失败"),

    /**
     * Rtm连接断开
     */
    RTM_CONNECTION_ERROR(20000, "RTM 连接断开"),

    /**
     * Rtm 被踢出
     */
    RTM_KICKOUT(20008, "RTM 被踢出"),

    /**
     * Rtm 被禁止登陆
     */
    RTM_BANNED(20007, "RTM 被禁止登陆"),

    /**
     *  RTC连接断开的error code
     */
    RTC_DISCONNECTED_ERROR(30000, "RTC 连接断开"),


    /**
     *  RTC audio error
     */
    RTC_AUDIO_ERROR(40000, "RTC Audio Error"),

    /**
     *  token过期错误
     */
    RTC_TOKEN_EXPIRED(40109, "Rtc token过期"),


    /**
     * 课表不存在
     */
    RETOKEN_ERROR_TIMETABLE_NOT_EXIST(55001, "课表不存在"),

    /**
     * 课堂已关闭
     */
    RETOKEN_ERROR_CLASSROOM_CLOSED(55002, "课堂已关闭"),

    /**
     * 不在上课时间范围内
     */
    RETOKEN_ERROR_OUT_ENTRANCE_RANGE(55003, "不在上课时间范围内"),

    /**
     * 学生被禁用
     */
    RETOKEN_ERROR_STUDENT_DISABLE(55004, "学生被禁用"),

    /**
     * 老师被禁用
     */
    RETOKEN_ERROR_TEACHER_DISABLE(55005, "老师被禁用"),

    /**
     * 老师学生没绑定
     */
    RETOKEN_ERROR_NO_BIND(55006, "老师学生没有绑定关系"),

    /**
     * 请求网络接口错误
     */
    RETOKEN_ERROR_HTTP_ERROR(59999, "请求网络接口错误"),

    /**
     * 获取rtm成员失败
     */
    GET_RTM_MEMBER_ERROR(60000, "获取RTMChannelMember失败"),

    /**
     * 课堂心跳失败
     */
    CLASS_ROOM_HEART_BEAT_ERROR(70000, "房间心跳失败"),

    /**
     * rtc join fail
     */
    RTC_JOIN_FAIL(90000, "RTC Join channel方法调用失败"),

    /**
     * class_room bad net
     */
    CLASS_ROOM_BAD_NET(10000, "rtc和rtm断开错误码"),

    /**
     * renew token
     */
    CLASS_RTM_RENEW_TOKEN_ERROR(120000, "rtm更新token失败"),

    /**
     * This covers fetching the RTM token over the HTTP interface, as opposed to the 120000 renewal
     * failure.
     */
    CLASS_RTM_GET_TOKEN_ERROR(130000, "通过接口获取RTM token失败"),

}
