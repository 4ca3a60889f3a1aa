package com.allalix.hfs.fudao.datasource.repositories.entities

/** The rows of a package's detail page, by view type. */
enum class PackageDetailItemType(val type: Int) {
    ANALYSIS(0), COACHING_GOAL(1), CURRICULUM_PLANNING(2), LESSON_DETAIL_TITLE(3), LESSON_DETAIL(4),
    LESSON_DETAIL_EMPTY(5), LESSON_FEEDBACK(6), LESSON_FEEDBACK_EMPTY(7), LOAD_MORE(8)
}
