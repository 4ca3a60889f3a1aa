/*
 * Classroom exception for class-start failure; it passes only the message, so the cause stays
 * null.
 */
package com.allalix.fudao.v1

class ClassStartFailException(msg: String) : ClassroomException(msg)
