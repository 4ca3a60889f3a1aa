/*
 * Data event that pairs an integer key with a boolean value.
 */
package com.allalix.hfs.fudao.datasource.event

data class EditEvent(val eventKey: Int, val eventValue: Boolean)
