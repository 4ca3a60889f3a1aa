/*
 * Top-level row of an expandable lesson plan list, holding LessonPlanLv1 children and exposing
 * item type and level 0 to the adapter.
 */
package com.allalix.hfs.fudao.datasource.repositories.entities

import android.annotation.SuppressLint
import android.os.Parcelable

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable implementation, so the missing-CREATOR lint warning is
 * suppressed.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class LessonPlanLv0(
    val title: String,
    val classCount: Int,
    val comment: String,
    val index: String,
    val tag: String
) : Serializable, MultiItemEntity, Parcelable, AbstractExpandableItem<LessonPlanLv1>() {
    override fun getItemType(): Int {
        return 0
    }

    override fun getLevel(): Int {
        return 0
    }
}
