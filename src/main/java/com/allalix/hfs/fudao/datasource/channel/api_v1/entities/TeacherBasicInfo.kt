package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * boundRelationship stays null when absent, so it is never mistaken for 0 (directly bindable).
 */
data class TeacherBasicInfo(
        val id :String = "",
        val username:String = "",
        val familyName :String = "",//负责老师
        val avatar :String = "",
        val onlineStatus : Int = 0,// 在线状态（0：在线  -1：不在线'）
        val boundRelationship: Int? = null// 绑定关系（0：可以直接绑定，1：对方请求绑定，2：请求绑定中， 3：无法绑定 或 已接受对方请求绑定, -1：本人）

): Serializable
