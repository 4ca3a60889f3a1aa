/*
 * Classroom exception type signaling that an image failed to load.
 */
package com.allalix.fudao.v3

class LoadImageException(message: String?, cause: Throwable?) : ClassroomException(message, cause)
