/*
 * Wraps an Int value; the type parameter is used only at compile time and not in the body.
 */
package com.allalix.calendar

class TimeInterval<TimeUnit>(val value: Int)
