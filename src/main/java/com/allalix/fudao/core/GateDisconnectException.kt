package com.allalix.fudao.core

/**
 * 网关断开
 * */
class GateDisconnectException(cause: Throwable)
    : GateException(cause = cause)
