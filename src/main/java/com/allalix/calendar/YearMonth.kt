/*
 * A year and month pair that is serializable and compares by value.
 */
package com.allalix.calendar

import java.io.Serializable

// 自然月
data class YearMonth(val year: Int, val month: Int): Serializable {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as YearMonth

    if (year != other.year) return false
    if (month != other.month) return false

    return true
  }

  override fun hashCode(): Int {
    // Hash of year times 31 plus month: 2024 and 5 give 62749.
    return year * 31 + month
  }
}
