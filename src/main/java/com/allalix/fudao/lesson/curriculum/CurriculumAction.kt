/*
 * Commands a curriculum screen takes: move to a given time, or go back to today.
 */
package com.allalix.fudao.lesson.curriculum

interface CurriculumAction {
    fun changeDate(time: Long)

    fun gotoToday()
}
