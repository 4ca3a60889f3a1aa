/*
 * Pairs a list of items with a separate total count, which is not checked against the list's size.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class CommonList<T>(val total: Int = 0,val list:List<T> = emptyList()):Serializable
