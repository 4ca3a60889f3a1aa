/*
 * Data event carrying one url string and compared by that value.
 */
package com.allalix.hfs.fudao.datasource.event

data class AvatarChangeEvent(val url: String)
