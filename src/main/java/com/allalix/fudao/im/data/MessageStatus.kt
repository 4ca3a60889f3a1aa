/*
 * Numeric and string codes for a message's delivery state.
 */
package com.allalix.fudao.im.data

/**
 * 消息状态 Enum
 */
enum class MessageStatus(val code: Int, val value: String) {
    UNKNOWN(0, "unknown"),
    SENDING(1, "sending"),
    SUCCESS(2, "success"),
    FAILED(3, "failed");
    companion object {
        /**
         * Checks every value in turn; a code such as 7 matches none and yields UNKNOWN.
         */
        fun fromCode(code: Int): MessageStatus {
            for (enum in MessageStatus.values()) {
                if (code == enum.code) {
                    return enum;
                }
            }
            return UNKNOWN;
        }
    }
}
