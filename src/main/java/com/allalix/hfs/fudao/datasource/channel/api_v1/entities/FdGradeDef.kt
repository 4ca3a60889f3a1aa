package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

/** Grade texts of the coursewares' study phases. */
object FdGradeDef {
    fun parseMsg(phase: StudyPhase): String = phase.msg
}
