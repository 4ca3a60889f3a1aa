/*
 * String codes for how a question links to another, grouped under a source-retained annotation so
 * only the constants remain usable.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class QuestionLinkDef {
    companion object {
        const val ORIGINAL = "original"//原题
        const val PRACTICE = "practice"//练习
        const val WITHIN = "within"// 同类
        const val JUDGE = "judge"// 判题
    }
}
