/*
 * Serializable page of CapsuleBean items; total is held apart from the list's size.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class CapsuleListData(
        val total: Int = 0,
        val list: List<CapsuleBean> = emptyList()
) : Serializable
