/*
 * Fetches a session's course extension info through either the v1 PlaybacksService or the v2
 * PlaybackV2Service, both taken from kodein by default. Each method passes the session id straight
 * through and applies filterMap with its default arguments. Both return the same
 * HfsResult<CourseExtensionInfo> type, so callers can switch between versions without changing how
 * they handle the result.
 */
package com.allalix.hfs.fudao.datasource.repositories.impl

import com.allalix.hfs.fudao.datasource.filterMap
import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.PlaybacksService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v2.PlaybackV2Service
import com.allalix.hfs.fudao.datasource.di.kodein
import com.allalix.hfs.fudao.datasource.repositories.AfdDataSource

import io.reactivex.Flowable

import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * 录播扩展
 */
class AfdRepository(private val fdSessionServiceV1: PlaybacksService = kodein.direct.instance(),
                    private val fdSessionServiceV2: PlaybackV2Service = kodein.direct.instance()
) : AfdDataSource {

    /**
     * Uses filterMap's defaults, whereas AdRepository passes false explicitly.
     */
    override fun getCourseExtensionV1(sessionId: String): Flowable<HfsResult<CourseExtensionInfo>> {
        return fdSessionServiceV1.getExtendInfo(sessionId).filterMap()
    }

    override fun getCourseExtensionV2(sessionId: String): Flowable<HfsResult<CourseExtensionInfo>> {
        return fdSessionServiceV2.getExtendInfo(sessionId).filterMap()
    }
}
