package com.allalix.fudao.palette

/**
 * 用来标记绘画命令的作用范围
 */
class Range(var start: Float = 0f, var end: Float = 0F)
