/*
 * Event payload listing the ids of lessons to delete.
 */
package com.allalix.fudao.offlinelesson

data class DeleteEvent(val lessonIds: List<String>)
