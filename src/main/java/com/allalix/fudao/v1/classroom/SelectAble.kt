/*
 * Implemented by tools that install a selection view on the plate. attachSelectView reports
 * whether a view was attached.
 */
package com.allalix.fudao.v1.classroom

interface SelectAble{
    fun attachSelectView():Boolean
}
