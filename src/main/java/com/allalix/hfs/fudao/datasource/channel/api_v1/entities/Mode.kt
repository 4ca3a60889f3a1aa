/*
 * Describes a mode and its packages, and implements MultiItemEntity so a multi-type list adapter
 * can choose a layout for each item.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class Mode(
        val grade: String = "",
        val mode: String = "",
        val name: String = "",
        val packages: List<Packages> = emptyList(),
        val semester: String = "",
        val subject: String = "",
        var packageType: String = "scp",
        var biaozhunId: String = "", // 相同的定标模块id
        var biaozhunClassProgress: Int = 0 // 定标模块课程进度 总节数
) : MultiItemEntity, Serializable {

    companion object {
        const val TYPE_STANDARD = 1
        const val TYPE_TEACHER = 2
    }

    /**
     * Only the exact default "scp" gives TYPE_STANDARD; any other packageType, even an empty or
     * differently cased one, gives TYPE_TEACHER.
     */
    override fun getItemType(): Int {
        return if (packageType == "scp") TYPE_STANDARD else TYPE_TEACHER
    }
}
