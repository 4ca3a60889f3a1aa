/*
 * Plain event holding an error flag; it is not a data class, so instances compare by identity.
 */
package com.allalix.hfs.fudao.datasource.event

class ChangeGrowthPlanPage(val error: Boolean)
