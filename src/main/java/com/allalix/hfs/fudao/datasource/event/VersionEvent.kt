/*
 * Data event holding a single isNeedUpdate flag, compared by value.
 */
package com.allalix.hfs.fudao.datasource.event

data class VersionEvent(val isNeedUpdate: Boolean)
