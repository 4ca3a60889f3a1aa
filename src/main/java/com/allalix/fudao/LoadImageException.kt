package com.allalix.fudao

/**
 * 加载图片异常类
 *
 * @property message 错误信息
 */
class LoadImageException(message: String?, cause: Throwable?) : ClassroomException(message, cause)
