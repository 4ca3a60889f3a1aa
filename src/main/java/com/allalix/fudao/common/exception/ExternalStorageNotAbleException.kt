package com.allalix.fudao.common.exception

/**
 * 外部存储不可用
 */
class ExternalStorageNotAbleException : BaseException("external storage is not mounted")
