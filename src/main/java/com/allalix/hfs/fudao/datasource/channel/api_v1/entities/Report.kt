/*
 * Serializable report whose body properties are mutable chart buffers; being outside the
 * constructor, they are ignored by equals, copy and toString.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class Report(
    val avgScore: Float = 0F,
    val beatRate: Float = 0F,
    val duration: Int = 0,
    val knowledges: List<KnowledgeBean> = emptyList(),
    val level: String = "",
    val name: String = "",
    val targets: List<TargetBean> = emptyList()
) : Serializable {

    /**
     * Preallocates three empty series, so indexes 0–2 can be used directly.
     */
    val radarData: ArrayList<ArrayList<Float>> = arrayListOf(arrayListOf(), arrayListOf(), arrayListOf())
    val dimensionTitle: ArrayList<String> = arrayListOf()
    val lineData: ArrayList<ArrayList<Float>> = arrayListOf(arrayListOf(), arrayListOf(), arrayListOf())
    val xStringData: ArrayList<String> = arrayListOf()
}
