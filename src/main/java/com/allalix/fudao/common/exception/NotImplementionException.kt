package com.allalix.fudao.common.exception

/**
 * 抛出一个未实现异常
 */
class NotImplementionException(msg: String) : BaseException(msg)
