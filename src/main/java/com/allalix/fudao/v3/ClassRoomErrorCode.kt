package com.allalix.fudao.v3

/**
 * 课堂错误码
 */
enum class ClassRoomErrorCode(val code: Int, val msg: String = "") {
    // 加入RTM Channel失败
    JOIN_RTM_CHANNEL_ERROR(10000, "加入RTM Channel失败"),

    // RTM连接发生断开或错误
    RTM_CONNECTION_ERROR(20000, "RTM 连接断开"),

    // RTM 被踢出
    RTM_KICKOUT(20008, "RTM 被踢出"),

    //RTM 被禁止登陆
    RTM_BANNED(20007, "RTM 被禁止登陆"),

    //RTC连接发生断开或错误
    RTC_DISCONNECTED_ERROR(30000, "RTC 连接断开"),

    //RTC Audio error
    RTC_AUDIO_ERROR(40000, "RTC Audio Error"),

    //Token以过期
    RTC_TOKEN_EXPIRED(40109, "Rtc token过期"),

    //重新获取token：课表不存在
    RETOKEN_ERROR_TIMETABLE_NOT_EXIST(55001, "课表不存在"),

    //重新获取token：课堂已关闭
    RETOKEN_ERROR_CLASSROOM_CLOSED(55002, "课堂已关闭"),

    //重新获取token：不在上课时间范围内
    RETOKEN_ERROR_OUT_ENTRANCE_RANGE(55003, "不在上课时间范围内"),

    //重新获取token：学生被禁用
    RETOKEN_ERROR_STUDENT_DISABLE(55004, "学生被禁用"),

    //重新获取token：老师被禁用
    RETOKEN_ERROR_TEACHER_DISABLE(55005, "老师被禁用"),

    //重新获取token：老师学生没有绑定关系
    RETOKEN_ERROR_NO_BIND(55006, "老师学生没有绑定关系"),

    //重新获取token：请求网络接口错误
    RETOKEN_ERROR_HTTP_ERROR(59999, "请求网络接口错误"),

    //获取RTMChannelMember数据异常
    GET_RTM_MEMBER_ERROR(60000, "获取RTMChannelMember失败"),

    // 房间心跳失败
    CLASS_ROOM_HEART_BEAT_ERROR(70000, "房间心跳失败"),

    //rtc join fail
    RTC_JOIN_FAIL(90000, "RTC Join channel方法调用失败"),

    // rtc和rtm断开
    CLASS_ROOM_BAD_NET(10000, "rtc和rtm断开错误码"),

    //rtm更新token失败
    CLASS_RTM_RENEW_TOKEN_ERROR(120000, "rtm更新token失败"),

    // 通过接口获取RTMToken失败
    CLASS_RTM_GET_TOKEN_ERROR(130000, "通过接口获取RTM token失败"),
}
