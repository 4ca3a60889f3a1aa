/*
 * Serializable record for one knowledge item, pairing card, video and note content with a study
 * count for each; all fields have defaults.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class KnowledgeInfoDetail(val id:Int = -1 ,val name:String = "",val type:String = "",val cardStudyCount:Int = 1,
                               val videoStudyCount:Int = 1, val noteStudyCount:Int = 0,val cards:CardInfo = CardInfo(),
                               val video:List<VideoInfoD> = emptyList(),val threeColourNote:List<ThreeColorNote> = emptyList()):Serializable
