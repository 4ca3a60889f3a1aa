/*
 * Wraps calls to SoftwareCheckService and ConfigService as Flowable results for
 * SoftwareCheckDataSource, turning raw responses into app entities. Most methods pass the service
 * response through filterMap or filterMapWithDefault, with a mapper that picks or converts the
 * data field. The gate list path adds state: each getGates response that failed or came back empty
 * is posted to CrashReport. A non-empty successful list is saved to UserInfoCache as JSON along
 * with the current time. Otherwise the list is read back from that cache while it is younger than
 * cacheTtlMillis.
 */
package com.allalix.hfs.fudao.datasource.repositories.toolre.impl

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.tencent.bugly.crashreport.CrashReport
import com.allalix.hfs.fudao.datasource.filterMap
import com.allalix.hfs.fudao.datasource.filterMapWithDefault
import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ResourceItem
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TCPGateInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.VideoAuth
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.channel.toolapi.ConfigService
import com.allalix.hfs.fudao.datasource.channel.toolapi.SoftwareCheckService
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.IMStudentSimpleInfo
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SoftwareCheckClassExtendInfo
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SoftwareCheckClassTokenInfo
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SupervisePermissionCheckReq
import com.allalix.hfs.fudao.datasource.repositories.toolre.SoftwareCheckDataSource
import io.reactivex.Flowable
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * Every dependency defaults to the instance bound in kodeinConfig, so tests can pass their own
 * services and cache.
 */
class SoftwareCheckRepository(
        private val softwareCheckService: com.allalix.hfs.fudao.datasource.channel.toolapi.SoftwareCheckService =
                kodeinConfig.direct.instance(),
        private val configService: ConfigService = kodeinConfig.direct.instance(),
        private val userInfoCache: UserInfoCache = kodeinConfig.direct.instance()
) : SoftwareCheckDataSource {

    override fun getResourceItemList(): Flowable<HfsResult<List<ResourceItem>>> =
            softwareCheckService.getCoursewares().filterMapWithDefault(emptyList(), false) {
                // A null data list is replaced with an empty one, so the mapper returns an empty
                // list rather than null.
                if (it.data.isNullOrEmpty()) {
                    it.data = listOf()
                }
                // Each item is converted with toResourceItem, keeping the server's order.
                mutableListOf<ResourceItem>().apply {
                    it.data?.forEach { check ->
                        this.add(check.toResourceItem())
                    }
                }
            }

    override fun getSoftwareCheckClassToken(timetableId: String)
            : Flowable<HfsResult<SoftwareCheckClassTokenInfo>> =
            softwareCheckService.getSoftwareCheckToken(timetableId)

    override fun getCourseExtensionInfo(sessionId: String)
            : Flowable<HfsResult<CourseExtensionInfo>> {
        // Built from an empty SoftwareCheckClassExtendInfo and used twice: as
        // filterMapWithDefault's default, and as the mapper result when data is null.
        val defaultValue =
                SoftwareCheckClassExtendInfo().toCourseExtensionInfo()
        return softwareCheckService.getExtendInfo(sessionId)
                .filterMapWithDefault(defaultValue, mapper = { it.data?.toCourseExtensionInfo() ?: defaultValue })
    }

    override fun checkSupervisePermission(req: SupervisePermissionCheckReq): Flowable<HfsResult<Any>> {
        return softwareCheckService.checkSoftwareCheckPermission(req).filterMap(false, mapper = { it.data })
    }

    /**
     * Returns the bare payload of each response instead of the HfsResult wrapper, so code and msg
     * do not reach the caller.
     */
    override fun getImStudentInfo(userName: String): Flowable<IMStudentSimpleInfo> {
        return softwareCheckService.getStudentInfo(userName).map {
            it.data!!
        }
    }

    override fun getTcpGateInfoList(): Flowable<List<TCPGateInfo>> {
        return configService.getGates().map {
            val list = mutableListOf<TCPGateInfo>()
            // The report is sent before a list is chosen, so failures are still logged even when
            // the cache fallback hides them from the caller.
            reportTcpGateError(it)
            val gates = if (it.success) {
                if (!it.data.isNullOrEmpty()) {
                    list.clear()
                    list.addAll(it.data!!)
                    // The JSON is stored through setAvatarUrl and the write time through
                    // setLoginTime; readCachedGateList reads the same two values back, so both
                    // must be written together.
                    val tcpGateStr = Gson().toJson(it.data)
                    userInfoCache.setAvatarUrl(tcpGateStr)
                    userInfoCache.setLoginTime(System.currentTimeMillis())
                   list
                } else {
                    list.clear()
                    // The call succeeded but returned no gates, so the last cached list is used
                    // instead.
                    list.addAll(readCachedGateList())
                    list
                }
            }else{
                list.clear()
                list.addAll(readCachedGateList())
                list
            }
            gates
        }
    }

    override fun getVideoAuth(): Flowable<HfsResult<VideoAuth>> {
        return softwareCheckService.getVideoAuth().filterMap(mapper = { it.data })
    }

    /**
     * Three cases are posted: success with null or empty data, code -1, and any other failing code
     * with its msg. A successful non-empty list posts nothing.
     */
    private fun reportTcpGateError(it: HfsResult<List<TCPGateInfo>>) {
        if (it.success) {
            if (it.data == null || it.data!!.isEmpty()) {
                CrashReport.postCatchedException(TcpGateException("getTcpGateList error : code == 0 but data == null or data size is 0"))
            }
        } else {
            if (it.code == -1) {
                CrashReport.postCatchedException(TcpGateException("getTcpGateList error : code == -1 http error, such as connection time out,ect"))
            } else {
                CrashReport.postCatchedException(TcpGateException("getTcpGateList error : code == ${it.code} and message == ${it.msg}"))
            }
        }
    }

    private fun readCachedGateList(): List<TCPGateInfo> {
        val list = mutableListOf<TCPGateInfo>()
        val time = userInfoCache.getLoginTime()
        //如果缓存时间超过3天，则认为没有缓存
        if (System.currentTimeMillis() - time > cacheTtlMillis) {
            userInfoCache.setAvatarUrl("")
            return list
        }

        val tcpGatesStr = userInfoCache.getAvatarUrl()
        // Parsing is skipped when nothing is stored.
        if (tcpGatesStr.isNotEmpty()) {
            // Only a JsonParseException is caught; in that case the list stays empty and the
            // caller gets no gates.
            try {
                val cache = Gson().fromJson<List<TCPGateInfo>>(tcpGatesStr, object : TypeToken<List<TCPGateInfo>>() {}.type)
                list.clear()
                list.addAll(cache)
            } catch (e: JsonParseException) {
                /**do nothing **/
            }
        }
        return list
    }

    override fun postSoftwareCheck(lessonToken: String): Flowable<HfsResult<Any>> {
        return softwareCheckService.deleteClassroom(lessonToken)
                .filterMap(false, mapper = { it.data })
    }

    /**
     * 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which is three days and fits in an Int.
     */
    private val cacheTtlMillis = 3 * 24 * 60 * 60 * 1000

    /**
     * Carries the message that reportTcpGateError posts to CrashReport as a caught exception.
     */
    inner class TcpGateException(val msg: String) : Exception(msg)
}
