/*
 * Supplies the gate list for gate pinging. It reads TCP gate entries from the config repository
 * and converts each into a GateInfo holding only the id, address and audio address. Each emitted
 * list is also reported to the real-time log, using the session parameters read from
 * RTLogParamsHolder at emission time.
 */
package com.allalix.fudaoagora.corev4

import com.google.gson.Gson
import com.allalix.fudao.common.rtlog.RTLogParamsHolder
import com.allalix.fudao.core.gateping.GateInfo
import com.allalix.fudao.core.gateping.IGate
import com.allalix.fudaolog.FudaoRTLog
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TCPGateInfo
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.ConfigDataSource
import io.reactivex.Flowable
import org.kodein.di.direct
import org.kodein.di.generic.instance

internal class GateImpl : IGate {

    /**
     * Resolved from the Kodein container on first use, so constructing GateImpl does not touch
     * dependency injection.
     */
    private val repository: ConfigDataSource by lazy {
        kodeinConfig().direct.instance<ConfigDataSource>()
    }

    private val gson by lazy { Gson() }

    override fun getGateList(): Flowable<List<GateInfo>> {
        // an empty gate list is logged as a failure and yields an empty result
        return repository.getGateList()
            .flatMap {
                if (it.isNotEmpty()) {
                    // Logs the raw TCPGateInfo list as JSON before mapping, so any fields that
                    // toGateInfo drops still appear in the log.
                    FudaoRTLog.instance.logGateSuccess(RTLogParamsHolder.instance.rtLogParams, gson.toJson(it))
                    Flowable.just(it.map(::toGateInfo))
                } else {
                    FudaoRTLog.instance.logGateListEmpty(RTLogParamsHolder.instance.rtLogParams, -1, "")
                    Flowable.just(emptyList())
                }
            }
    }


    private fun toGateInfo(info: TCPGateInfo) = GateInfo(info.gateId, info.address, info.audioAddr)

}
