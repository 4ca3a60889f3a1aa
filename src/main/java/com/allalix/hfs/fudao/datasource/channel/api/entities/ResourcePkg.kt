package com.allalix.hfs.fudao.datasource.channel.api.entities

import java.io.Serializable

/**
 * A resource picked for class: its id, where it lies, its title and the page shown ([index]).
 */
data class ResourcePkg(
        var id: String = "",
        var url: String = "",
        var title: String = "",
        var index: Int = 0
) : Serializable
