/*
 * Pairs a detail item type with an optional payload that defaults to null.
 */
package com.allalix.hfs.fudao.datasource.repositories.entities

import java.io.Serializable

data class PackageDetailMultipleEntity(
        val type: PackageDetailItemType,
        val typeEntity: Any? = null
) : Serializable
