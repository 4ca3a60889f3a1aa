/*
 * Data event holding one isShow flag, compared by value.
 */
package com.allalix.hfs.fudao.datasource.event

data class HomeworkListRedPointEvent(val isShow: Boolean)
