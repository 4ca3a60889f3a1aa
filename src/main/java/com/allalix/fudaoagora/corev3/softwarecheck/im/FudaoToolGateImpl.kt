/*
 * Supplies gate addresses for the software-check connection. It fetches TCP gate records from
 * SoftwareCheckDataSource, logs the outcome to the real-time log, and converts each record into a
 * GateInfo. The repository and Gson are created lazily, the first time getGateList runs.
 */
package com.allalix.fudaoagora.corev3.softwarecheck.im

import com.google.gson.Gson
import com.allalix.fudao.common.rtlog.RTLogParamsHolder
import com.allalix.fudao.core.gateping.GateInfo
import com.allalix.fudao.core.gateping.IGate
import com.allalix.fudaolog.FudaoRTLog
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TCPGateInfo
import com.allalix.hfs.fudao.datasource.di.di
import com.allalix.hfs.fudao.datasource.repositories.toolre.SoftwareCheckDataSource
import io.reactivex.Flowable
import org.kodein.di.direct
import org.kodein.di.generic.instance

class FudaoToolGateImpl : IGate {

    private val repositoryLazy = lazy {
        di().direct.instance<SoftwareCheckDataSource>()
    }
    private val gsonLazy = lazy {
        Gson()
    }

    private val repository by repositoryLazy
    private val gson by gsonLazy

    override fun getGateList(): Flowable<List<GateInfo>> {
        return repository.getTcpGateInfoList()
            .flatMap {
                // A non-empty list is logged as a success along with its JSON. An empty list is
                // logged as a failure with code -1 and is still emitted as an empty list rather
                // than as an error.
                if (it.isNotEmpty()) {
                    FudaoRTLog.instance.logGateSuccess(
                        RTLogParamsHolder.instance.rtLogParams,
                        gson.toJson(it)
                    )
                    Flowable.just(it.map { toGateInfo(it) })
                } else {
                    FudaoRTLog.instance.logGateFailed(
                        RTLogParamsHolder.instance.rtLogParams,
                        -1,
                        ""
                    )
                    Flowable.just(emptyList<GateInfo>())
                }
            }
    }

    /**
     * Copies the fields in GateInfo's constructor order: gate id, address, then audio address.
     */
    private fun toGateInfo(tCPGateInfo: TCPGateInfo) = GateInfo(
        tCPGateInfo.gateId,
        tCPGateInfo.address,
        tCPGateInfo.audioAddr
    )
}
