package com.allalix.fudao.core

/**
 * 网关认证失败
 * */
class GateAuthFailException(msg: String)
    : GateException(msg)
