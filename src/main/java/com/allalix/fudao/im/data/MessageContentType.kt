/*
 * Lists message content kinds with an integer code, which toDbMessage stores, and a label;
 * fromCode maps any code other than 1 to 3 to UNKNOWN.
 */
package com.allalix.fudao.im.data

enum class MessageContentType(val code: Int, val value: String) {
    UNKNOWN(0, "UNKNOWN"),
    TEXT(1, "TEXT"),
    IMAGE(2, "IMAGE"),
    DOCUMENT(3, "DOCUMENT");

    companion object {
        fun fromCode(code: Int): MessageContentType {
            return when (code) {
                TEXT.code -> TEXT
                IMAGE.code -> IMAGE
                DOCUMENT.code -> DOCUMENT
                UNKNOWN.code -> UNKNOWN
                else -> UNKNOWN
            }
        }
    }
}
