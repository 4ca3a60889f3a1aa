/*
 * Wraps multi-type adapter rows into one Serializable object for passing together.
 */
package com.allalix.hfs.fudao.datasource.repositories.entities

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

data class LessonPlanContainer(
    val list: List<MultiItemEntity>
) : Serializable
