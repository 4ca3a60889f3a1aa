/*
 * Holds a storage bucket and object key, which toString joins into a slash-led path.
 */
package com.allalix.fudao.v3.api.entity

import java.io.Serializable

//折线视频文件信息
data class KSFileInfo(
    //云存储地域表示
    private val bucket: String,
    //文件名
    private val objectKey: String
):Serializable {

    /**
     * For example, bucket "b" and key "v.mp4" give "/b/v.mp4".
     */
    override fun toString(): String {
        return "/$bucket/$objectKey"
    }
}
