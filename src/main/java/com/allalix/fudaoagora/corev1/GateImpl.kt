/*
 * Supplies IGate's gate list from the config data source, logs each result to the real-time log
 * and maps every TCPGateInfo to a GateInfo carrying its id, address and audio address. The
 * repository and Gson are created lazily, so the dependency lookup happens on the first
 * getGateList call, not at construction.
 */
package com.allalix.fudaoagora.corev1

import com.google.gson.Gson
import com.allalix.fudao.bussiness.rtlog.RTLogParamsHolder
import com.allalix.fudao.core.gateping.GateInfo
import com.allalix.fudao.core.gateping.IGate
import com.allalix.fudaolog.FudaoRTLog
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TCPGateInfo
import com.allalix.hfs.fudao.datasource.di.kodein
import com.allalix.hfs.fudao.datasource.repositories.ConfigDataSource
import io.reactivex.Flowable
import org.kodein.di.direct
import org.kodein.di.generic.instance

class GateImpl : IGate {

    private val repository by lazy { kodein.direct.instance<ConfigDataSource>() }

    private val gson by lazy { Gson() }

    override fun getGateList(): Flowable<List<GateInfo>> {
        return repository.getGateList().flatMap { list ->
            if (list.isNotEmpty()) {
                FudaoRTLog.log(RTLogParamsHolder.getParams(), gson.toJson(list))
                Flowable.just(list.map { it.toGateInfo() })
            } else {
                // An empty result logs code -1 with an empty message instead of JSON, and
                // subscribers still receive an empty list rather than an error.
                FudaoRTLog.logWithCode(RTLogParamsHolder.getParams(), -1, "")
                Flowable.just(listOf<GateInfo>())
            }
        }
    }

    private fun TCPGateInfo.toGateInfo(): GateInfo {
        return GateInfo(gateId, address, audioAddr)
    }
}
