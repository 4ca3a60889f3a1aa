/*
 * Serializable study data for a learner, with a default for every field so it can be built with no
 * arguments and converted into a flatter KnowledgeDetails form.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class StudyDatum(
        val studyProportion: Int = 0,
        val province: Province = Province(),
        val city: City = City(),
        val curLevel: Int = 0,
        val knowledge: List<KnowledgeInfoDetail> = emptyList()
) : Serializable {
    /**
     * Copies the numbers and the knowledge list unchanged, but keeps only the name of province and
     * city.
     */
    fun toKnowledgeDetails(): KnowledgeDetails {
        return KnowledgeDetails(
                studyProportion = studyProportion,
                province = province.name,
                city = city.name,
                curLevel = curLevel,
                knowledge = knowledge
        )
    }
}
