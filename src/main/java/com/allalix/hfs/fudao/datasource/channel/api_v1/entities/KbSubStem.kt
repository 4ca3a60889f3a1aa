/*
 * Holds one sub-question's options and its stem content, which Gson reads from the "stem" field;
 * getContentAndOptions flattens both into a single Latex list.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import com.google.gson.annotations.SerializedName
import com.allalix.latex.Latex
import com.allalix.latex.TextLatex

import java.io.Serializable

data class KbSubStem(
    var options : KbStemOptions = KbStemOptions(),
    @SerializedName("stem") var content : KbStemContent = KbStemContent()
):Serializable {
    fun getContentAndOptions(): List<Latex> {
        val latexs = mutableListOf<Latex>()
        latexs.addAll(content)
        if (!options.getSortedOptions().isEmpty()) {
            // Each option adds its key as text, then its Latex items, then a newline. With no
            // options, only the content is returned.
            options.getSortedOptions().forEach {
                latexs.add(TextLatex(it.key))
                latexs.addAll(it.value)
                latexs.add(TextLatex("\n"))
            }
        }
        return latexs
    }
}
