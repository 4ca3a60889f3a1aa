package com.allalix.hfs.fudao.datasource.channel.api.entities

/**
 * What a picked resource is (written from its callers): an image drawn at once, or a PDF or knowledge courseware kept
 * in the class's course table under [value] (the table's PDF and knowledge rows are types 1 and 2).
 */
enum class CoursewareType(val value: Int) {
    IMAGE(0),
    PDF(1),
    KNOWLEDGE(2)
}
