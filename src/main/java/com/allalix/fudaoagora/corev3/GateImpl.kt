/*
 * Supplies the core gate-ping layer with its list of TCP gates. getGateList reads gate infos from
 * a ConfigDataSource resolved through Kodein, logs success or failure through FudaoRTLog, and
 * converts each entry into a core GateInfo. The repository and Gson are created lazily, so nothing
 * is resolved until getGateList is first called.
 */
package com.allalix.fudaoagora.corev3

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

class GateImpl : IGate {
    private val repository: ConfigDataSource by lazy {
        kodeinConfig().direct.instance<ConfigDataSource>()
    }

    private val gson: Gson by lazy {
        Gson()
    }

    /**
     * An empty list still emits normally, as an empty list after a failure log with code -1 and an
     * empty message, so subscribers must handle the no-gate case themselves; upstream errors pass
     * through flatMap untouched.
     */
    override fun getGateList(): Flowable<List<GateInfo>> {
        return repository
                .getTcpGateInfos()
                .flatMap { list ->
                    if (list.isNotEmpty()) {
                        // Logs the raw entity list as JSON before conversion, tagged with the
                        // shared parameters from RTLogParamsHolder.
                        FudaoRTLog.instance.logGateSuccess(
                                RTLogParamsHolder.instance.rtLogParams,
                                gson.toJson(list)
                        )
                        Flowable.just(list.map { it.toGateInfo() })
                    } else {
                        FudaoRTLog.instance.logGateFailed(
                                RTLogParamsHolder.instance.rtLogParams,
                                -1,
                                ""
                        )
                        Flowable.just(listOf())

                    }
                }
    }


    /**
     * Only gateId, address and audioAddr are carried over; any other TCPGateInfo data is dropped
     * here.
     */
    private fun TCPGateInfo.toGateInfo() = GateInfo(gateId, address, audioAddr)

}
