/*
 * Gives each feedback problem an integer code in value and a Chinese label in dec.
 */
package com.allalix.fudao.v1.api.entity

enum class FeedbackQuestion(val value: Int, val dec: String) {
    DISCONNECT_IN_CLASS(1, "上课中断线"),
    NO_SOUND(2, "听不到声音"),
    CANNOT_SEE_COURSEWARE(3, "看不到课件"),
    COURSEWARE_CANNOT_LOADED(4, "课件加载不出来"),
    OUT_OF_SYNC(5, "收不到消息/不同步"),
    CANNOT_SEE_WRITING(6, "看不到书写痕迹"),
    OTHER(7, "其他问题"),
    /**
     * Codes jump from 7 to 10 here, so value no longer equals ordinal plus one.
     */
    RTM_ERROR(10, "RTM错误"),
    RTC_ERROR(11, "RTC错误"),
    NETWORK_ERROR(12, "网络问题");
}
