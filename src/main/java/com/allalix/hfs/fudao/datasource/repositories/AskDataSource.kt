/*
 * Declares teacher lookup and grade configuration reads.
 */
package com.allalix.hfs.fudao.datasource.repositories

import com.allalix.base.Pagination
import com.allalix.hfs.fudao.datasource.channel.api.entities.Subject
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GradeConfig
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo
import io.reactivex.Flowable

interface AskDataSource {
    /**
     * Teacher lists return Pagination objects, one selected by versionCode, subject and page, the
     * other by a search key; the two grade-config calls share one Flowable list type.
     */
    fun getTeacherList(versionCode: Int, subject: Subject, page: Int): Pagination<TeacherInfo>

    /**
     * 根据条件搜索老师
     */
    fun getTeacherListByKey(key: String): Pagination<TeacherInfo>

    /**
     * 获取响应年级配置数据
     */
    fun getGradeConfigs(): Flowable<HfsResult<List<GradeConfig>>>

    fun getAllGradeConfigs(): Flowable<HfsResult<List<GradeConfig>>>
}
