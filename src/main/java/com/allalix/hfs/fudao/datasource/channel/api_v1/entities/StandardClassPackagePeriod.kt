/*
 * Holds a level with a value and a frozen value; level defaults to 1.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

data class StandardClassPackagePeriod(val level: Int = 1, val value: Int = 0, val freezeValue: Int = 0)
