/*
 * A tool that can be opened on the plate; open returns whether it started.
 */
package com.allalix.fudao.v3.classroom

interface SelectAble {
    fun open(): Boolean
}
