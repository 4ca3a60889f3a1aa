/*
 * Source-retained IntDef for three kinds of edit, letting lint check Int values annotated with it
 * against 1, 2 and 3 only.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import androidx.annotation.IntDef

@IntDef(EditStatusDef.CHANGE_STRING, EditStatusDef.SHOW_OR_GONE, EditStatusDef.CHANGE_LESSON_TYPE)
@Retention(AnnotationRetention.SOURCE)
annotation class EditStatusDef {

    companion object {
        const val CHANGE_STRING = 1
        const val SHOW_OR_GONE = 2
        const val CHANGE_LESSON_TYPE = 3
    }

}
