/*
 * Login failure categories, each with a numeric code and a message naming the step that failed.
 */
package com.allalix.fudao.v3

enum class LoginErrorCode(val code: Int, val msg: String) {
    NETWORK_ERROR(9999, "接口请求错误"),
    ONLINE_ERROR(10000, "实时服务 online 接口调用失败"),
    RTM_TOKEN_ERROR(20000, "获取 rtm token 接口调用失败"),
    RTM_LOGIN_ERROR(30000, "rtm 登录失败"),
    LOGIN_TIMEOUT(40000, "登录超时");
}
