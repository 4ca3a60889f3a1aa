package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * The blocks of a knowledge-base question: the type of each sub-question and, per sub-question,
 * its answer groups made of content pieces.
 */
data class KbQuestionBlocks(
        val questionTypes: List<Int> = emptyList(),
        val answers: List<List<List<KbLatex>>> = emptyList()
) : Serializable
