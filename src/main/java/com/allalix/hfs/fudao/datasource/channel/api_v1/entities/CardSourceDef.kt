/*
 * Int codes telling whether a card came from a knowledge point or from a photo upload.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

@Retention(AnnotationRetention.SOURCE)
annotation class CardSourceDef {
    companion object {
        const val KB = 1            //知识点
        const val CUSTOM_UPLOAD_CARD = 2  //拍照上传
    }
}
