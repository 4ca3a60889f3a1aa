package com.allalix.fudao.v4.classroom

/**
 * A tool that opens itself and returns whether opening succeeded.
 */
interface SelectAble {
    fun open(): Boolean
}
