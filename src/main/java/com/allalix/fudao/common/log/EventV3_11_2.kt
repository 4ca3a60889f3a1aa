/*
 * Holds one compile-time event-name constant, inlined wherever it is used.
 */
package com.allalix.fudao.common.log

object EventV3_11_2 {
    const val classroomEnter = "classroom_enter"
}
