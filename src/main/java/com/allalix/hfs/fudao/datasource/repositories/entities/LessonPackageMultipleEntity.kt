/*
 * Tags an untyped typeEntity payload with its LessonPackageType for casting.
 */
package com.allalix.hfs.fudao.datasource.repositories.entities

import java.io.Serializable

data class LessonPackageMultipleEntity(
    val type: LessonPackageType,
    val typeEntity: Any
) : Serializable
