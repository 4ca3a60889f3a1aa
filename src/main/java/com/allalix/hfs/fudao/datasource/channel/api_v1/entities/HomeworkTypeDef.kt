/*
 * Defines homework type codes and turns each into a display label through homeworkTypeText.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class HomeworkTypeDef{
    companion object {
        const val TO_DO_HOMEWORK = 1
        const val NOT_CORRECT = 2
        const val VIEW_REPORT = 3
        const val HAVE_EXPIRED = 4


        /**
         * Returns the label for the given type, and any code other than the four constants falls
         * through the when and yields an empty string.
         */
        fun homeworkTypeText(type:Int):String{
            var text = ""
            when(type){
                TO_DO_HOMEWORK -> text = "做作业"
                NOT_CORRECT -> text = "未批改"
                VIEW_REPORT -> text = "查看报告"
                HAVE_EXPIRED -> text = "做作业"
            }
            return text
        }
    }
}
