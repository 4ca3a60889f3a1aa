/*
 * Data event holding a name string, which callers may omit.
 */
package com.allalix.hfs.fudao.datasource.event

data class UpgradedRefreshEvent(val name: String = "")
