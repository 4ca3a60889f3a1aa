/*
 * Student type codes held as Int constants in a source-retained annotation's companion;
 * AppIcons.type defaults to NEW_USER.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

/**
 * 类描述：学生类型 1-新生 2-体验生 3-正式用户
 */
@Retention(AnnotationRetention.SOURCE)
annotation class AppStudentTypeDef {
    companion object {
        const val NEW_USER = 1
        const val AUDITION_USER = 2
        const val OFFICIAL_USER = 3
    }
}
