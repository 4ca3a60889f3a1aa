/*
 * Serializable value of three Int maximums: width, height and page count.
 */
package com.allalix.fudao.v1.api.entity

import java.io.Serializable

data class Desktop(val maxWidth: Int, val maxHeight: Int, val maxPage: Int) : Serializable
