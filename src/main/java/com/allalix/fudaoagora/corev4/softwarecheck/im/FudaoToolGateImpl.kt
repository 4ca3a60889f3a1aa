/*
 * Supplies the gate list for the IGate interface by reading TCP gate entries from the
 * software-check data source, logging each result to the real-time log, and converting entries to
 * GateInfo. The data source and the Gson serializer are created lazily, so Kodein must be
 * configured before getGateList is first called.
 */
package com.allalix.fudaoagora.corev4.softwarecheck.im

import com.google.gson.Gson
import com.allalix.fudao.common.rtlog.RTLogParamsHolder
import com.allalix.fudao.core.gateping.GateInfo
import com.allalix.fudao.core.gateping.IGate
import com.allalix.fudaolog.FudaoRTLog
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TCPGateInfo
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.toolre.SoftwareCheckDataSource
import io.reactivex.Flowable
import org.kodein.di.direct
import org.kodein.di.generic.instance

class FudaoToolGateImpl : IGate {

    private val repository: SoftwareCheckDataSource by lazy {
        kodeinConfig().direct.instance<SoftwareCheckDataSource>()

    }

    private val gson: Gson by lazy {
        Gson()
    }

    override fun getGateList(): Flowable<List<GateInfo>> {
        return repository.getGateList()
                .flatMap {
                    // An empty list is not turned into an error: it is logged as a failure with
                    // code -1 and an empty message, and subscribers still receive an empty list.
                    if (it.isNotEmpty()) {
                        // The raw entries are logged as JSON before mapping.
                        FudaoRTLog.instance.logGateSuccess(RTLogParamsHolder.instance.rtLogParams, gson.toJson(it))
                        Flowable.just(it.map { info ->
                            info.toGateInfo()
                        })
                    } else {
                        FudaoRTLog.instance.logGateFailed(RTLogParamsHolder.instance.rtLogParams, -1, "")
                        Flowable.just(listOf<GateInfo>())
                    }
                }
    }

    private fun TCPGateInfo.toGateInfo(): GateInfo {
        return GateInfo(gateId, address, audioAddr)
    }
}
