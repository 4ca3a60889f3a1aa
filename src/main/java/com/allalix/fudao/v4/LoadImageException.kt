/*
 * Marks image loading failures as a classroom exception with an optional cause.
 */
package com.allalix.fudao.v4

class LoadImageException(msg: String?, cause: Throwable?) : ClassroomException(msg, cause)
