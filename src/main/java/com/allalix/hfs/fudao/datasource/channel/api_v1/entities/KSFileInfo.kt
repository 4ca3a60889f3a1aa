/*
 * Pairs a bucket with an object key. Both are private, so callers read them only through the
 * combined path.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class KSFileInfo(
    private val bucket: String,
    private val objectKey: String
) : Serializable {
    /**
     * Replaces the generated data-class text with a path, e.g. bucket "b" and key "k/1.png" give
     * "/b/k/1.png".
     */
    override fun toString(): String {
        return "/$bucket/$objectKey"
    }
}
