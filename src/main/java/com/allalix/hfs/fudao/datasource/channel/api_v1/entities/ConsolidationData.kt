/*
 * Serializable value holding a single string id that defaults to empty.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class ConsolidationData(val id: String = "") : Serializable
