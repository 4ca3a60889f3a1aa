/*
 * Serializable question blocks built from nested KbLatex lists. Answers nest three levels deep,
 * while solutions and explanations nest two. knowledges is untyped and nullable; every other field
 * defaults to an empty list.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class BlocksBean(
        val types: List<String> = emptyList(),
        val stems: List<StemsBean> = emptyList(),
        val answers: List<List<List<KbLatex>>> = emptyList(),
        val solutions: List<List<KbLatex>> = emptyList(),
        val explanations: List<List<KbLatex>> = emptyList(),
        val knowledges: Any? = null,
        val core_knowledges: List<List<Any>> = emptyList()
): Serializable
