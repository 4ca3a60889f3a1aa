package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

/** A courseware's subject as the backend names it. */
enum class SubjectEnum {
    CHINESE
}
