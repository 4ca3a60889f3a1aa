/*
 * Pairs a name with two lists of PictureDetail, one for the top and one for the bottom.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * Defaults allow building with no arguments; it is Serializable but not Parcelable.
 */
data class PackagePlanDetailPicture(
        val name: String = "",
        val topPictures: List<PictureDetail> = emptyList(),
        val bottomPictures: List<PictureDetail> = emptyList()
) : Serializable
