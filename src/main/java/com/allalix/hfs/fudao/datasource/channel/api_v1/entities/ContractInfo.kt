/*
 * Serializable contract record whose fields default to empty strings, or false for needSign, when
 * omitted.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class ContractInfo(
    val version: String = "",
    val needSign: Boolean = false,
    val name: String = "",
    val idCard: String = "",
    val signatureUrl: String = ""
) : Serializable
