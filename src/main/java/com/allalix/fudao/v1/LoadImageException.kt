/*
 * Exception for image loading failures, carrying a message and cause.
 */
package com.allalix.fudao.v1

class LoadImageException(errorMessage:String?,cause:Throwable?): ClassroomException(errorMessage,cause)
