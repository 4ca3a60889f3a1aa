/*
 * A serializable card with a name, an image list and KbLatex content, all defaulting to empty.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class CardInfo(val name: String="",val image:List<String> = emptyList(),val content: List<KbLatex> = emptyList()):Serializable
