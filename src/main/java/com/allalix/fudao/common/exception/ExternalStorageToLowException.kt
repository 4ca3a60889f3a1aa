package com.allalix.fudao.common.exception

/**
 * 手机存储空间不足，无法进入课堂
 */
class ExternalStorageToLowException : BaseException("too little free storage to enter the classroom")
