package com.allalix.hfs.fudao.datasource.repositories.entities

/** The rows of the recommended package list, by view type. */
enum class LessonPackageType(val type: Int) {
    STANDARD_PACKAGE(0), PLAN_PACKAGE(1), LESSON_COMBINATION_PACKAGE(2)
}
