/*
 * Serializable value pairing a storage bucket with an object key, both kept private.
 */
package com.allalix.fudao.v1.api.entity

import java.io.Serializable

/**
 * 文件信息
 */
data class KSFileInfo(
        private val bucket: String,
        private val objectKey: String
) : Serializable {
    /**
     * Renders a slash-prefixed path, e.g. bucket a and key b/c give /a/b/c.
     */
    override fun toString(): String {
        return "/$bucket/$objectKey"
    }
}
