/*
 * Holds a mutable vertical span as top and bottom Y, both zero by default; the setters do not
 * check their order.
 */
package com.allalix.fudao.palette.v4_newui

class Range(private var topY:Float = 0f,private var bottomY :Float = 0f){
    fun getBottomY():Float{
        return bottomY
    }
    fun getTopY():Float{
        return topY
    }
    fun setBottomY(value:Float){
        bottomY = value
    }
    fun setTopY(value:Float){
        topY = value
    }
}
