/*
 * Passes course-plan and today-lesson Flowable sources through a cache, with each call taking a
 * refresh flag, and offers an enable switch and a clear call for the cache as a whole.
 */
package com.allalix.hfs.fudao.datasource.channel.cache

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CoursePlan
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TodayLesson

import io.reactivex.Flowable

interface UserCache {
    fun applyCoursePlanCache(cacheSource: Flowable<List<CoursePlan>>, refresh: Boolean): Flowable<List<CoursePlan>>
    fun applyTodayLessonCache(cacheSource: Flowable<List<TodayLesson>>, refresh: Boolean): Flowable<List<TodayLesson>>
    fun setUserCacheEnable(cacheEnable: Boolean)
    fun isUserCacheEnable(): Boolean
    fun clearCache()

}
