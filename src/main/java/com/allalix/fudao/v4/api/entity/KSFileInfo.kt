/*
 * Holds a bucket and object key, and toString joins them into a path: bucket "b" with key "k"
 * gives "/b/k".
 */
package com.allalix.fudao.v4.api.entity

import java.io.Serializable

data class KSFileInfo(
    private val bucket: String,
    private val objectKey: String
) : Serializable {
    override fun toString(): String {
        return "/${bucket}/${objectKey}"
    }
}
