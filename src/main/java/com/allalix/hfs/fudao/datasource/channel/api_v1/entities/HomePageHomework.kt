/*
 * Pairs an isNew flag with homework items, which default to false and empty.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

data class HomePageHomework(
        val isNew: Boolean = false,
        val list: List<HomePageHomeworkItem> = emptyList()
) {
}
