package com.allalix.fudao.v1

/**
 * 错误码
 * 9999 : 接口请求错误
 * 1xxxx : 实时服务 online 接口调用失败
 * 2xxxx : 获取 rtm token 接口调用失败
 * 3xxxx : rtm 登录失败
 * 4xxxx : 登录超时
 */
enum class LoginErrorCode(val code: Int, val msg: String) {
    NETWORK_ERROR(9999, "接口请求错误"),
    /**
     * Each code is the base of its documented range; 9999 lies below all of them.
     */
    ONLINE_ERROR(10000, "实时服务 online 接口调用失败"),
    RTM_TOKEN_ERROR(20000, "获取 rtm token 接口调用失败"),
    RTM_LOGIN_ERROR(30000, "rtm 登录失败"),
    LOGIN_TIMEOUT(40000, "登录超时");

}
