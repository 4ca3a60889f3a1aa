package com.allalix.calendar

/**
 * Tags a TimeInterval with what its value counts, so days and months cannot be mixed up.
 */
interface TimeUnit

class DayUnit private constructor() : TimeUnit

class MonthUnit private constructor() : TimeUnit
