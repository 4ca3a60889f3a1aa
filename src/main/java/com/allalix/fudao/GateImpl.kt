/*
 * Fetches the gate list from a ConfigDataSource, which is resolved from kodeinConfig on first use,
 * and maps each TCPGateInfo to a GateInfo. A non-empty list is logged as JSON under the current
 * RTLog session id and then emitted mapped. An empty list logs a failure with code -1 and emits an
 * empty list, so the stream does not error.
 */
package com.allalix.fudao

import com.github.salomonbrys.kodein.instance
import com.google.gson.Gson
import com.allalix.fudao.bussiness.rtlog.RTLogParamsHolder
import com.allalix.fudao.core.gateping.GateInfo
import com.allalix.fudao.core.gateping.IGate
import com.allalix.fudaolog.FudaoRTLog
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TCPGateInfo
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.ConfigDataSource
import io.reactivex.Flowable

class GateImpl : IGate {
    override fun getGateList(): Flowable<List<GateInfo>> =
            repository.getGateList().flatMap {
                // Each emission is handled on its own inside flatMap, so a repository that emits
                // several times gets one log entry per emission.
                if (it.isNotEmpty()) {
                    it.apply {
                        FudaoRTLog.logGateListResult(RTLogParamsHolder.getSessionId(), gson.toJson(this))
                    }
                    Flowable.just(it.map { it.toGateInfo() }) }
                else {
                    FudaoRTLog.logGateListFailure(RTLogParamsHolder.getSessionId(), -1, "")
                    Flowable.just(emptyList())
                }
            }

    /**
     * Only gateId, address and audioAddr are carried over; any other TCPGateInfo fields are
     * dropped.
     */
    private fun TCPGateInfo.toGateInfo() = GateInfo(gateId, address, audioAddr)

    /**
     * The Kodein lookup is deferred until the first getGateList call.
     */
    private val repository: ConfigDataSource by lazy {
        kodeinConfig.instance<ConfigDataSource>()
    }
    private val gson: Gson by lazy {
        Gson()
    }
}
