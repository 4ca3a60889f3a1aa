/*
 * Declares courseware resource operations. Single-item actions such as delete, rename, share,
 * lock, visibility and archive each return Flowable<HfsResult<Any>>. Listings come in two forms:
 * Flowable page queries that take explicit page and pageSize or offset and count, and
 * Pagination-returning wrapper queries whose paging is left to the Pagination object. The list
 * queries emit a nullable List inside HfsResult, so callers must handle null as well as an empty
 * list.
 */
package com.allalix.hfs.fudao.datasource.repositories

import com.allalix.base.Pagination
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CoursewareInfoV3
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.MyResourceItem
import com.allalix.hfs.fudao.datasource.repositories.entities.ResourceWrapperEntity

import io.reactivex.Flowable

/**
 * 课件资源
 */
interface ResourceDataSource {

    // 获取课件详情
    fun getCoursewareDetail(coursewareId: String): Flowable<HfsResult<CoursewareInfoV3>>

    //获取二次编辑课件资源
    fun getResourceWrappers(range: String?): Pagination<ResourceWrapperEntity>

    // 删除课件
    fun removeResource(id: String): Flowable<HfsResult<Any>>

    // 修改课件名称
    fun renameResource(id: String, title: String): Flowable<HfsResult<Any>>

    //根据范围查询我的课件
    fun listResourcesByRange(
        offset: String,
        count: Int,
        sort: Int
    ): Flowable<HfsResult<List<MyResourceItem>?>>

    //过滤条件查询我的课件
    fun listFilteredResources(
        subjectId: String?,
        gradeId: String?,
        courseId: String?,
        keyword: String?,
        page: Int,
        pageSize: Int,
    ): Flowable<HfsResult<List<MyResourceItem>?>>

    //查询所有课件
    fun listResourcesByIds(
        courseIds: List<Int>?,
        sort: String?,
        onlyMine: Boolean?,
        page: Int,
        pageSize: Int,
    ): Flowable<HfsResult<List<MyResourceItem>?>>

    // 课件分享
    fun shareResource(
        coursewareId: String,
        isShare: Boolean,
        coped: Boolean?,
    ): Flowable<HfsResult<Any>>

    //优课空间课件查看
    fun getCoursewareInfo(coursewareId: String): Flowable<HfsResult<CoursewareInfoV3>>

    //设置只读
    fun setCoursewareLocked(courseId: String, locked: Boolean): Flowable<HfsResult<Any>>

    /**
     * This method takes the same id as removeResource and archiveResource, and the visible flag is
     * passed as given.
     */
    fun updateResourceVisibility(id: String, visible: Boolean): Flowable<HfsResult<Any>>

    //课件归档
    fun archiveResource(id: String): Flowable<HfsResult<Any>>

    /**
     * This returns nothing and takes no arguments, so its effect is up to the implementation and
     * the caller cannot observe it here.
     */
    fun clearResourceCache()

    /**
     * All three filters are nullable Strings, and the result type is the same as
     * getResourceWrappers and searchResources.
     */
    fun searchResourceWrappers(
        orderField: String?,
        orderRule: String?,
        hasAllItems: String?
    ): Pagination<ResourceWrapperEntity>

    /**
     * This has the same parameters as shareResource, plus a nullable local flag.
     */
    fun shareResourceWithOptions(
        coursewareId: String,
        isShare: Boolean,
        coped: Boolean?,
        local: Boolean?,
    ): Flowable<HfsResult<Any>>

    //我的课件
    fun listMyResources(
        condition: Int?,
        courseId: String?,
        enableSend: Boolean?,
        page: Int,
        pageSize: Int,
    ): Flowable<HfsResult<List<MyResourceItem>?>>

    /**
     * This is a third query returning Pagination<ResourceWrapperEntity>, filtered by handleType,
     * phaseType and status, and each filter may be null.
     */
    fun searchResources(
        handleType: Int?,
        phaseType: String?,
        status: Boolean?,
    ): Pagination<ResourceWrapperEntity>
}
