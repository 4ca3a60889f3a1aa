/*
 * Question data whose urls map from the JSON key image_url; it derives a style number from the
 * type text and flattens the answers' contents into one list.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class YpQuestion(
        val id: String = "",
        val type: String = "",
        val style: Int = 1,
        val difficulty: Int = 0,
        @SerializedName("image_url")
        val urls: List<String> = emptyList(),
        val answer: List<YpAnswer> = emptyList()
) : Serializable {

    /**
     * Branches are checked in order, so a type containing both 单选题 and 多选题 yields 1.
     */
    fun getStyleByType(): Int {
        return when {
            type.contains("选择题") || type.contains("单选题") -> 1
            type.contains("多选题") -> 2
            else -> 3
        }
    }

    /**
     * Filled once at construction; as a body property, it is left out of equals and copy.
     */
    var answers = ArrayList<String>().apply {
        this@YpQuestion.answer.forEach {
            it.answer.contents.forEach {
                if (it.isNotEmpty()) {
                    for (s in it) {
                        add(s)
                    }
                }
            }
        }
    }
}
