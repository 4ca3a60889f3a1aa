/*
 * A mutable vertical span between top and bottom Y, both zero by default.
 */
package com.allalix.fudao.palette.v3

class Range(
    var topY: Float = 0f,
    var bottomY: Float = 0f
)
