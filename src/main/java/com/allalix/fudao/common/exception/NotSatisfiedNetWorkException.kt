package com.allalix.fudao.common.exception

/**
 * 网络环境不满足上课要求（未连接网络）
 */
class NotSatisfiedNetWorkException : BaseException("no network good enough for the classroom")
