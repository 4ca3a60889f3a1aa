/*
 * Holds a bucket and object key, which toString prints as a "/bucket/objectKey" path.
 */
package com.allalix.fudao.api.entity

import java.io.Serializable

/**
 * 金山云——上传文件或根据keys获取凭证的返回
 */
data class KSFileInfo(
    private val bucket: String,
    private val objectKey: String
) : Serializable {
    override fun toString(): String {
        return "/$bucket/$objectKey"
    }
}
