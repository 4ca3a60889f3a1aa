/*
 * Wraps one required Boolean flag as a serializable request body.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class FavoriteParam(
    val isFavorite : Boolean
):Serializable
