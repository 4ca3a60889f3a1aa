/*
 * Pairs in-memory caching of lesson lists with a stored marker that ties the cache to one user.
 * Each apply method hands the caller's Flowable and refresh flag to a separate SingleCache, while
 * hasLessonsKey holds the openId that UserInfoCache reported when caching was enabled. clearCache
 * empties both SingleCaches and removes that key.
 */
package com.allalix.hfs.fudao.datasource.channel.cache.impl

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CoursePlan
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TodayLesson
import com.allalix.hfs.fudao.datasource.channel.cache.UserCache
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.yxsp.YxSP

import io.reactivex.Flowable

class UserCacheImpl(
    private val yxSP: YxSP,
    private val userInfoCache: UserInfoCache
) : UserCache {

    companion object {
        private const val hasLessonsKey = "has_lessons_student_id"
    }

    private val todayLessonsCache = SingleCache<List<TodayLesson>>()
    private val coursePlanCache = SingleCache<List<CoursePlan>>()

    override fun applyTodayLessonCache(
        flowable: Flowable<List<TodayLesson>>,
        refresh: Boolean
    ): Flowable<List<TodayLesson>> =
        todayLessonsCache.load(flowable, refresh)

    override fun applyCoursePlanCache(
        flowable: Flowable<List<CoursePlan>>,
        refresh: Boolean
    ): Flowable<List<CoursePlan>> =
        coursePlanCache.load(flowable, refresh)

    override fun setUserCacheEnable(enabled: Boolean) {
        if (enabled) {
            yxSP.putString(hasLessonsKey, userInfoCache.getOpenId())
        } else {
            yxSP.remove(hasLessonsKey)
        }
    }

    override fun clearCache() {
        todayLessonsCache.clear()
        coursePlanCache.clear()
        yxSP.remove(hasLessonsKey)
    }

    /**
     * True only when the stored openId equals userInfoCache.getOpenId() right now, so enabling
     * caching for one user does not carry over once the openId changes.
     */
    override fun isUserCacheEnable() = yxSP.getString(hasLessonsKey, "") == userInfoCache.getOpenId()
}
