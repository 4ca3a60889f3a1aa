/*
 * Maps reward type strings to enum constants and their display text. Student rewards and teacher
 * word praises are kept as separate sets. valueOf picks the set from the isTeacher flag.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

enum class Reward(val value: String) {

    NONE("0"),

    SEND_FLOWER("1"),
    FINGER_HEART("2"),
    GREAT("3"),
    THANK_TEACHER("4"),

    /**
     * These reuse the value strings of the student constants, so value alone cannot tell the two
     * sets apart.
     */
    WORD_PRAISE("1"),
    WORD_666("2"),
    WORD_STUNNING("3"),
    WORD_PERFECT("4"),
    WORD_VERY_GOOD("5");


    fun text(): String {
        return when (this) {
            SEND_FLOWER -> "送花"
            FINGER_HEART -> "比心"
            GREAT -> "太棒辣"
            THANK_TEACHER -> "蟹蟹老师"
            WORD_PRAISE -> "点赞"
            WORD_666 -> "666"
            WORD_STUNNING -> "棒棒哒"
            WORD_PERFECT -> "Perfect"
            WORD_VERY_GOOD -> "Very Good"
            NONE -> ""
        }
    }

    companion object {
        /**
         * Matches the full "type:N" string, not value. "type:5" gives WORD_VERY_GOOD when
         * isTeacher is true but NONE when it is false; unknown strings give NONE.
         */
        fun valueOf(type: String, isTeacher: Boolean): Reward {
            if (isTeacher) {
                return when (type) {
                    "type:1" -> WORD_PRAISE
                    "type:2" -> WORD_666
                    "type:3" -> WORD_STUNNING
                    "type:4" -> WORD_PERFECT
                    "type:5" -> WORD_VERY_GOOD
                    else -> NONE
                }

            } else {
                return when (type) {
                    "type:1" -> SEND_FLOWER
                    "type:2" -> FINGER_HEART
                    "type:3" -> GREAT
                    "type:4" -> THANK_TEACHER
                    else -> NONE
                }
            }
        }
    }
}
