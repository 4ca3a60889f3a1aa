package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/** A picture of a package's detail page (banner or lesson picture): the package screens read its url. */
data class PictureDetail(val url: String = "") : Serializable
