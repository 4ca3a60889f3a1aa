/*
 * Holds one lesson entry without a special session: its parent title, pre and post videos and
 * cards, recorded videos, color notes, remedial lesson order ids and a tag. It is a
 * MultiItemEntity, so a multi-type list adapter asks it for a view type, and Serializable lets it
 * be passed whole.
 */
package com.allalix.hfs.fudao.datasource.repositories.entities

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CardPreAfter
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ColorNote
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.RecordVideo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.VideoPreAfter

import java.io.Serializable

/**
 * 没有专场的课
 *
 */
data class StandardStudyLv2(
        val parentTitle: String,
        val viewPres: ArrayList<VideoPreAfter>,
        val viewAfters: ArrayList<VideoPreAfter>,
        val cardPres: ArrayList<CardPreAfter>,
        val cardAfters: ArrayList<CardPreAfter>,
        val recordVideos: ArrayList<RecordVideo>,//直播课录像
        val colorNotes: ArrayList<ColorNote>,
        val relLessonId: List<String>,//补救课顺序id
        val tag: String

) : Serializable, MultiItemEntity {
    /**
     * Every instance returns 2, so all of them share one layout in the adapter.
     */
    override fun getItemType(): Int {
        return 2
    }
}
