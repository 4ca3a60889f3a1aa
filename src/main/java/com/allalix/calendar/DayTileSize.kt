/*
 * Holds one day cell's size and touch radius, with precomputed halves.
 */
package com.allalix.calendar

data class DayTileSize(val width: Float, val height: Float, val touchRadius: Float) {

    val halfWidth = width / 2f

    val halfHeight = height /2f
}
