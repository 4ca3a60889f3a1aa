package com.allalix.hfs.fudao.datasource.tools

/**
 * The style of the homework being answered; stored answers are kept apart per style. PDF homework
 * answers use style 2 directly.
 */
object HomeworkStyleHolder {
    @Volatile
    var style: Int = 1

    fun currentStyle(): Int = style
}
