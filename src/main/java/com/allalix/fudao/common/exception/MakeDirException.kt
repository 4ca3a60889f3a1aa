package com.allalix.fudao.common.exception

/**
 * 无法创建目录或文件
 */
class MakeDirException : BaseException("cannot create the directory or file")
