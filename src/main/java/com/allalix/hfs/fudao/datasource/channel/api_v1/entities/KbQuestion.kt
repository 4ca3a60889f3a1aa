package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * A question from the knowledge base, as homework and practice entries carry it.
 */
data class KbQuestion(val blocks: KbQuestionBlocks = KbQuestionBlocks()) : Serializable
