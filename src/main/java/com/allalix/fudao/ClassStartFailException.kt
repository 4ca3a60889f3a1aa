/*
 * A classroom exception for a failed class start; it carries only a message.
 */
package com.allalix.fudao

class ClassStartFailException(msg: String) : ClassroomException(msg)
