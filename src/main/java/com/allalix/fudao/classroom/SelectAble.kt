/*
 * Lets a tool install its selection view, returning whether a view was attached.
 */
package com.allalix.fudao.classroom

interface SelectAble {
    fun attachSelectView(): Boolean
}
