/*
 * Supplies the gate list through IGate by reading TCPGateInfo entries from the ConfigDataSource
 * repository. It converts each entry to the core GateInfo type. Each emitted list is also written
 * to FudaoRTLog under the session id held by RTLogParamsHolder.
 */
package com.allalix.fudaoagora.core

import com.google.gson.Gson
import com.allalix.fudao.bussiness.rtlog.RTLogParamsHolder
import com.allalix.fudao.core.gateping.GateInfo
import com.allalix.fudao.core.gateping.IGate
import com.allalix.fudaolog.FudaoRTLog
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TCPGateInfo
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.ConfigDataSource
import io.reactivex.Flowable
import org.kodein.di.direct
import org.kodein.di.generic.instance

class GateImpl : IGate {

    /**
     * Resolved from the Kodein container on first use, not at construction, so creating a GateImpl
     * does not touch dependency injection.
     */
    private val repository: ConfigDataSource by lazy {
        kodeinConfig().direct
            .instance<ConfigDataSource>()
    }

    private val gson: Gson by lazy { Gson() }

    override fun getGateList(): Flowable<List<GateInfo>> {
        return repository.getGateList()
            .flatMap { gateList ->
                if (gateList.isNotEmpty()) {
                    // The session id is read when each list arrives, so results are logged under
                    // whatever session is current at that moment.
                    val sessionId = RTLogParamsHolder.sessionId
                    // The raw repository entries are serialised with Gson before conversion, so
                    // the log shows the repository fields rather than the GateInfo ones.
                    FudaoRTLog.logGateListResult(sessionId, gson.toJson(gateList))
                    val result = mutableListOf<GateInfo>()

                    gateList.forEach {
                        result += it.toGateInfo()
                    }


                    Flowable.just(result)
                } else {
                    // An empty list is logged as a failure with code -1 and an empty message.
                    // Downstream still receives an empty list rather than an error signal.
                    FudaoRTLog.logGateListFailure(RTLogParamsHolder.sessionId, -1, "")
                    Flowable.just(emptyList())
                }

            }
    }

    /**
     * Copies only gateId, address and audioAddr, so no other TCPGateInfo field reaches GateInfo.
     */
    private fun TCPGateInfo.toGateInfo() = GateInfo(gateId, address, audioAddr)
}
