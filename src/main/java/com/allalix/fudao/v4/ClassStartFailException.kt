/*
 * A ClassroomException subtype that takes only a message and adds no members.
 */
package com.allalix.fudao.v4

class ClassStartFailException(msg: String) : ClassroomException(msg)
