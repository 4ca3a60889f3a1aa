/*
 * Bundles a parent title, pre and after lists of video and card entries, recorded videos, colour
 * notes, a tryLook flag and a tag into one list row. The row can be passed as either Parcelable or
 * Serializable, and it reports item type 2 to a multi-item adapter.
 */
package com.allalix.hfs.fudao.datasource.repositories.entities

import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CardPreAfter
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ColorNote
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.RecordVideo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.VideoPreAfter
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LessonPlanLv2(

        val parentTitle: String,

                         val viewPres: ArrayList<VideoPreAfter>,
                         val viewAfters: ArrayList<VideoPreAfter>,
                         val cardPres: ArrayList<CardPreAfter>,
                         val cardAfters: ArrayList<CardPreAfter>,
                         val recordVideos: ArrayList<RecordVideo>,
                         val colorNotes: ArrayList<ColorNote>,
                         val tryLook: Boolean,
                         val tag: String
) : Serializable, MultiItemEntity, Parcelable {
    /**
     * A multi-item adapter reads this constant to pick the row's layout, so it has to stay
     * distinct from the types of other entities in the same list.
     */
    override fun getItemType(): Int = 2
}
