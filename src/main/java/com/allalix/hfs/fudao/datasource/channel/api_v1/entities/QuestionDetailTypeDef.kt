/*
 * Source-only annotation whose companion holds three Int codes that mark a question detail's kind.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

@Retention(AnnotationRetention.SOURCE)
annotation class QuestionDetailTypeDef {
    companion object {
        const val KNOWLEDGE = 1
        const val EXAMPLE = 2
        const val PRACTICE = 3
    }
}
