package com.allalix.fudao.core

/**
 * 网关连接失败
 * */
class GateConnectException(cause: Throwable)
    : GateException(cause = cause)
