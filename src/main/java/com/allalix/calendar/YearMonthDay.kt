/*
 * One calendar date with value equality, serializable for passing between components.
 */
package com.allalix.calendar

import java.io.Serializable

data class YearMonthDay(val year: Int, val month: Int, val date: Int): Serializable
