/*
 * Int codes 1 to 4 for question check results, ranging from fully right through NOCHECK.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

@Retention(AnnotationRetention.SOURCE)
annotation class CheckQuestionResultDef {
    companion object {
        const val RIGHT = 1            //正确
        const val HALFRIGHT = 2        //部分正确
        const val FAULT = 3            //错误
        const val NOCHECK = 4
    }
}
