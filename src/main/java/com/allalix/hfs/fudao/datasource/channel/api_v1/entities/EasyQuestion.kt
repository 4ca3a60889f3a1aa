/*
 * Serializable question with nested option and answer lists; id is mutable while every other field
 * is fixed.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class EasyQuestion(var id: String, val options: List<List<String>> = listOf(), val answers: List<List<String>> = listOf(), val style: Int)
    : Serializable
