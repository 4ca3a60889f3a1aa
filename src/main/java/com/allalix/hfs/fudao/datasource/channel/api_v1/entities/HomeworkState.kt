package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

/**
 * Where a lesson's homework stands, as the review row works it out from the homework's id and
 * times: none set, to do, answered and waiting for review, reviewed (its report can be shown).
 */
enum class HomeworkState {
    NO_HOMEWORK,
    DO_HOMEWORK,
    PER_REVIEW,
    SHOW_REPORT
}
