/*
 * Serializable lesson section that doubles as a row in a multi-item list adapter.
 */
package com.allalix.yxrequest.career.famous.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class Section(var section_name: String = "",
              val section_intro: String = "",
              val section_imaurl: String = "",
              val section_time: Int = 0,
              val section_sort: Int = 0,
              val chapter_id: Int = 0,
              val section_id: String = "", //课时id
              val teacher_id: String = "" ) : Serializable, MultiItemEntity {
    /**
     * These flags sit in the body, so equals, hashCode and copy ignore them, and a copy starts
     * them at false.
     */
    var isCanPlay: Boolean = false
    var showTryTag: Boolean = false
    var isLast: Boolean = false
    var isFirst: Boolean = false
    /**
     * Every Section reports item type 1.
     */
    override fun getItemType(): Int {
        return 1
    }
}
