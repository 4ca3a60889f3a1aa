package com.allalix.fudaoagora.corev4.newui.tool.top.chatandonlineuser

/**
 * Where an online user stands in going on the mic: not asked, asked by the teacher, on the mic.
 */
enum class UpMicStatus {
    INIT, INVITING, UPMICING
}
