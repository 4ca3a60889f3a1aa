/*
 * Holds a question stem and nullable option lists keyed by string.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

class StemsBean : Serializable {

    val stem: List<KbLatex> = emptyList()
    var options: HashMap<String, List<KbLatex>>? = null


}
