package com.allalix.fudao.v3

/**
 * 上课失败错误码
 */
enum class ClassCallStartErrorCode(val code: Int, val msg: String) {
    // 网络请求错误
    NETWORK_ERROR(9999, "接口请求错误"),

    // join other 原因失败
    JOIN_ROOM_ERROR(10000, "join room api 调用其他失败"),

    /**
     * Course predates the Agora (声网) version and cannot start with it. Codes are grouped by call
     * stage (join, RTM, timeout, QA check, caller, create, callee), not sorted, so look one up by
     * its value rather than by its position.
     */
    NOT_AGORA_ERROR(12006, "旧版本课程无法使用声网版本上课"),

    /**
     * Only seen for the parent role: neither student nor teacher has entered, so no room exists
     * yet.
     */
    ROOM_NOT_CREATE(12007, "学生和老师都未进入课堂, 房间不存在 (家长角色才会出现)"),

    // 房间不存在
    ROOM_NOT_EXIST(15001, "课堂不存在"),

    // 房间关闭
    ROOM_CLOSED(15002, "课堂已关闭"),

    // 不在上课时间段
    ROOM_TIME_ERROR(15003, "不在课堂允许时间段"),

    // 学生被禁用
    ROOM_STUDENT_BLOCK(15004, "学生被禁用"),

    // 老师被禁用
    ROOM_TEACHER_BLOCK(15005, "老师被禁用"),

    // 老师学生没有绑定正式关系
    ROOM_NOT_BIND(15006, "老师学生没有绑定正式关系"),

    // cookie 无效
    JOIN_INVALID_COOKIE(11101, "cookie 无效"),

    // rtm token获取失败
    RTM_TOKEN_ERROR(20000, "获取 rtm token 接口调用失败"),

    // rtm login 错误
    RTM_LOGIN_ERROR(30000, "rtm 登录失败"),

    // 发起上课超时
    START_TIMEOUT(40000, "发起上课超时"),

    // 检测是否答疑失败
    CHECK_CALL_ERROR(50000, "检测是否答疑api 调用失败"),

    // 已绑定
    QA_ALREADY_BOUND(53003, "已经和老师绑定"),

    // 答疑豆不足
    QA_DOU_NOT_ENOUGH(53004, "答疑豆不足"),

    // 课表冲突
    QA_SESSION_CONFLICT(53005, "课表冲突"),

    // 学生被禁用
    QA_STUDENT_BLOCK(53001, "学生被禁用"),

    // 老师被禁用
    QA_TEACHER_BLOCK(53002, "老师被禁用"),

    // cookie 失效
    QA_INVALID_COOKIE(51101, "cookie 无效"),

    // 对方不在线
    CALLER_USER_NOT_RESPONDING(60001, "对方不在线"),

    // 无响应
    CALLER_EXPIRE(60003, "对方无响应"),

    // 对方拒绝
    CALLER_USER_REFUSED(60020, "对方拒绝"),

    // 解析对方接收response 失败
    CALLER_JSON_ERROR(60030, "解析对方接收response 失败"),

    // 呼叫失败，其他原因
    CALLER_OTHER_ERROR(60000, "呼叫失败，其他原因"),

    // 创建课堂失败
    CREATE_CLASS_ERROR(70000, "创建课堂失败"),

    // create class 出现 cookie 失效问题
    CREATE_CLASS_INVALID_COOKIE(71101, "cookie 无效"),

    // 接收失败，其他原因
    CALLED_OTHER_ERROR(80000, "接听失败"),

    // 对方取消呼叫
    CALLED_USER_CANCELED(80020, "对方取消呼叫"),

    // 超时未接听，断开连接
    CALLED_EXPRIE(80003, "超时未接听，断开连接");

}
