/*
 * Fetches app configuration from the config service and keeps some of it on the device in YxSP.
 * The big BpConfig is saved as JSON after each successful fetch, and it is read back when the
 * server sends no data or fails with a code other than -1. The gate list is cached with a
 * timestamp and reused for up to three days when the service fails or returns none. Class timing
 * limits are converted to milliseconds and handed to GlobleConfigCache, and most other calls only
 * pass the service result through filterMap.
 */
package com.allalix.hfs.fudao.datasource.repositories.impl

import android.accounts.NetworkErrorException
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.allalix.hfs.fudao.datasource.channel.api.VersionService
import com.allalix.hfs.fudao.datasource.channel.api.entities.BpConfig
import com.allalix.hfs.fudao.datasource.channel.api.entities.MsmFpServer
import com.allalix.hfs.fudao.datasource.channel.api_v1.ConfigService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.AppIcons
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.AppointmentConfig
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassConfig
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonResourceConfig
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TCPGateInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.UpMicConfigResp
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.VideoRoomToken
import com.allalix.hfs.fudao.datasource.channel.cache.AdConfigCache
import com.allalix.hfs.fudao.datasource.channel.cache.GlobleConfigCache
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.dataSourceKodein
import com.allalix.hfs.fudao.datasource.filterMap
import com.allalix.hfs.fudao.datasource.filterMapWithDefault
import com.allalix.hfs.fudao.datasource.repositories.ConfigDataSource
import com.allalix.yxsp.YxSP
import io.reactivex.Flowable
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber
import java.io.IOException

/**
 * 配置相关
 */
class ConfigRepository(
        private val versionService: VersionService = dataSourceKodein().direct.instance(),
        private val yxSP: YxSP = dataSourceKodein().direct.instance(),
        private val globleConfigCache: GlobleConfigCache = dataSourceKodein().direct.instance(),
        private val fdConfigService: ConfigService = dataSourceKodein().direct.instance(),
        private val userInfoCacheImpl: UserInfoCache = dataSourceKodein().direct.instance(),
        private val adConfigCache: AdConfigCache = dataSourceKodein().direct.instance()) : ConfigDataSource {


    /**
     * 获取应用图标
     */
    override fun getAppIcons(): Flowable<HfsResult<AppIcons>> {
        return fdConfigService.getAppIcons().filterMap { }
    }

    /**
     * 获取课程资源配置
     */
    override fun getLessonResourceConfig(): Flowable<HfsResult<LessonResourceConfig>> {
        return fdConfigService.getLessonResourceConfig().filterMap { }
    }

    /**
     * 获取连麦配置
     */
    override fun getUpMmicConfig(): Flowable<HfsResult<UpMicConfigResp>> {
        return fdConfigService.getUpMicConfig().filterMap { }
    }

    override fun getStudentFpServer(username: String, teacher: String): Flowable<HfsResult<MsmFpServer>> {

        // The teacher id selects the server list, and the lambda wraps that list together with its
        // size, so a list of 3 servers gives MsmFpServer(3, list); filterMapWithDefault is given
        // MsmFpServer(0, emptyList()) as its default.
        return fdConfigService.getFpServerInfo(teacher).filterMapWithDefault(MsmFpServer(0, emptyList())) {
            val list = it.data!!
            Timber.d("interface update - getStudentFpServer:" + Gson().toJson(it.data))
            MsmFpServer(list.size, list)
        }
    }


    /**
     * 获取预约课程配置
     */
    override fun getAppointmentConfig(): Flowable<HfsResult<AppointmentConfig>> {
        return fdConfigService.getAppointmentConfig().filterMap { }
    }

    /**
     * 获取大配置
     */
    override fun getBpConfig(): Flowable<HfsResult<BpConfig>> {
        // On success, missing data is filled in from the stored copy and the outcome is written
        // back, so the stored copy follows the last config this method returned. On failure, code
        // -1 throws NetworkErrorException, which ends the Flowable with an error; any other
        // failure is replaced by a new HfsResult with code 0 that carries the stored config.
        return fdConfigService.getBpConfig().map {
            var result = it
            if (result.success) {
                result.data = result.data ?: loadBpConfig()
                saveBpConfigToPrefs(result.data!!)
            } else {
                if (result.code == -1)
                    throw NetworkErrorException("网络异常")
                else result = HfsResult(0, "", loadBpConfig())
            }
            return@map result
        }
    }

    /**
     * 获取老师指令服务器
     */
    override fun getTeacherFpServer(username: String): Flowable<HfsResult<MsmFpServer>> {
        // Same shape as getStudentFpServer, but with no teacher argument.
        return fdConfigService.getFpServerInfo().filterMapWithDefault(MsmFpServer(0, emptyList())) {
            val list = it.data!!
            Timber.d("interface update - getTeacherFpServer:" + Gson().toJson(it.data))
            MsmFpServer(list.size, list)
        }
    }

    override fun getClassConfig(): Flowable<HfsResult<ClassConfig>> {
        // Only a successful result with data updates the cache, and the result is emitted
        // unchanged in every case. The ecr before and after values and the cl after value are
        // multiplied by 60 * 1000, so before = 10 becomes 600000 ms; the notice times are passed
        // as they are.
        return fdConfigService.getAppointmentLessonConfig().map { result ->
            if (result.success && result.data != null) {
                globleConfigCache.saveConfig(
                        result.data!!.ecrConfig.before * 60 * 1000L,
                        result.data!!.ecrConfig.after * 60 * 1000L,
                        result.data!!.clConfig.after * 60 * 1000L,
                        result.data!!.qcNoticeTime,
                        result.data!!.lessonReportNoticeTime.formalLesson,
                        result.data!!.lessonReportNoticeTime.freeLesson)
            }
            return@map result
        }
    }

    /**
     * Writes to the same "bp_config" key that loadBpConfig reads.
     */
    private fun saveBpConfigToPrefs(bpConfig: BpConfig) {
        val json = Gson().toJson(bpConfig)
        yxSP.putString("bp_config", json)
    }

    private fun loadBpConfig(): BpConfig {
        // When nothing is stored, the empty string is swapped for "{}", so Gson parses an empty
        // JSON object into a BpConfig rather than yielding null.
        return Gson().fromJson(yxSP.getString("bp_config", "").ifEmpty { "{}" }, BpConfig::class.java)
    }

    override fun getVideoRoomToken(userId: String, roomName: String): Flowable<HfsResult<VideoRoomToken>> {
        return fdConfigService.getRoomToken(userId, roomName).filterMap()
    }

    override fun getTcpGateInfos(): Flowable<List<TCPGateInfo>> {
        // A successful, non-empty gate list is returned and also stored with the current time. A
        // failure, null data or an empty list falls back to the cached list, which may itself be
        // empty.
        return fdConfigService.getGates().map { result ->
            val resultList = mutableListOf<TCPGateInfo>()
            if (result.success && result.data?.isNotEmpty() == true) {
                resultList.let { gateList ->
                    gateList.clear()
                    gateList.addAll(result.data!!)
                    // A fresh non-empty list is stored as JSON, with the time it was stored.
                    yxSP.putString(GATES_KEY, Gson().toJson(result.data))
                    yxSP.putLong(GATES_TIME_KEY, System.currentTimeMillis())
                }
            } else {
                resultList.let {
                    it.clear()
                    it.addAll(getCacheTcpGateInfoList())
                }
            }
            resultList
        }
    }

    private fun getCacheTcpGateInfoList(): List<TCPGateInfo> {
        // If GATES_TIME_KEY was never written, getLong returns 0, so the age equals the current
        // time and the cache counts as expired.
        val list: ArrayList<TCPGateInfo> = arrayListOf()
        // The cache is read only when it was stored at most CACHE_DURATION ago; once older, it is
        // cleared and an empty list is returned.
        if (System.currentTimeMillis() - yxSP.getLong(GATES_TIME_KEY, 0) > CACHE_DURATION) {
            yxSP.putString(GATES_KEY, "")
            return list
        }
        // The cached gate list is a JSON array of TCPGateInfo.
        val tcpJson = yxSP.getString(GATES_KEY, "")
        if (tcpJson.isNotEmpty()) {
            try {
                val gsonResult: List<TCPGateInfo> = Gson().fromJson(tcpJson, object : TypeToken<List<TCPGateInfo>>() {}.type)
                list.clear()
                list.addAll(gsonResult)
            } catch (e: IOException) {
            }
        }
        return list
    }

    /**
     * Three days in milliseconds: 3 * 24 * 60 * 60 * 1000 = 259,200,000, which fits in an Int.
     */
    private val CACHE_DURATION = 3 * 24 * 60 * 60 * 1000
    private val GATES_KEY = "tcp_gates"
    private val GATES_TIME_KEY = "tcp_gates_time"
}
