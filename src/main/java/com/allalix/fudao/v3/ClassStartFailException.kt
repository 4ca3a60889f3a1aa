package com.allalix.fudao.v3

/**
 * 上课过程中收到异常 结束上课流程
 */
class ClassStartFailException(msg: String) : ClassroomException(msg)
