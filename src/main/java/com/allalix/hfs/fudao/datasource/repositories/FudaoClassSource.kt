/*
 * Holds the mutable state of one class. Scalar values such as volume, speed, mode, position, and
 * start and end times are read and written as properties. Rectangle indexes, rectangle contents,
 * resource packages and rate infos are appended through add calls and read back as RxJava
 * Flowables of lists. Each of those four add calls has exactly one matching observe stream, while
 * addTag has none.
 */
package com.allalix.hfs.fudao.datasource.repositories

import android.graphics.Rect
import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Content
import com.allalix.hfs.fudao.datasource.channel.db.entities.RateInfo
import io.reactivex.Flowable

interface FudaoClassSource {
    val classId: Long

    var volume: Float

    var mode: Int

    var startTime: Long

    /**
     * Each rectangle is paired with an Int index here and comes back through observeRectIndexes as
     * a Pair<Rect, Int> entry.
     */
    fun addRectIndex(rect: Rect, index: Int)

    fun addRectContent(rect: Rect, contentInfo: Content)

    fun addResourcePkg(resourcePkg: ResourcePkg)

    fun addRateInfo(rateInfo: RateInfo)

    fun addTag(tag: String)

    var flag: Pair<Int, Boolean>?

    var boundInfo: Triple<String /* Term */, String /*Subject*/, Int /* Grade */>?

    var label: Triple<String /* Chapter 章节号 */, String /* knowledgeInfoId 知识点Id */, String /* 知识点名称 */>?

    fun setTitle(title: String?)

    /**
     * Returns a non-null String even though setTitle accepts null.
     */
    fun getTitle(): String

    var speed: Float

    var endTime: Long

    var position: Long

    fun setDuration(value: Long)

    fun getName(): String?

    fun observeContents(): Flowable<List<Pair<Rect, Content>>>

    fun observeResourcePkgs(): Flowable<List<ResourcePkg>>

    fun observeRectIndexes(): Flowable<List<Pair<Rect, Int>>>

    fun observeRateInfos(): Flowable<List<RateInfo>>

    fun clear()
}
