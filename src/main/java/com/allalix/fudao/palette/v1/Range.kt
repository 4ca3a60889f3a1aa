/*
 * Mutable x and y float pair, both zero by default.
 */
package com.allalix.fudao.palette.v1

class Range(var x: Float = 0f, var y: Float = 0f)
