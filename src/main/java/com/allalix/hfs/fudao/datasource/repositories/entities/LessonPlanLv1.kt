/*
 * Second-level row nested under LessonPlanLv0, holding LessonPlanLv2 children; item type and level
 * 1 distinguish it from parent rows in the adapter.
 */
package com.allalix.hfs.fudao.datasource.repositories.entities

import android.annotation.SuppressLint
import android.os.Parcelable

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class LessonPlanLv1(
    val title: String,
    val classCount: Int,
    val comment: String,
    val tryLook: Boolean,
    val tag: String
) : Serializable, MultiItemEntity, Parcelable, AbstractExpandableItem<LessonPlanLv2>() {
    /**
     * Must differ from LessonPlanLv0's 0 so the adapter maps this row to its own layout.
     */
    override fun getItemType(): Int {
        return 1
    }

    override fun getLevel(): Int {
        return 1
    }
}
