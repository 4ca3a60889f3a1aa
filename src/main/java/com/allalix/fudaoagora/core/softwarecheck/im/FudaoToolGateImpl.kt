/*
 * Supplies gateway addresses for the software-check connection by fetching the gate list from
 * SoftwareCheckDataSource. It logs the outcome to the real-time log and converts each TCPGateInfo
 * into a GateInfo. The repository and Gson are created lazily on first use.
 */
package com.allalix.fudaoagora.core.softwarecheck.im

import com.google.gson.Gson
import com.allalix.fudao.bussiness.rtlog.RTLogParamsHolder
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

    private val repository by lazy { di().direct.instance<SoftwareCheckDataSource>() }

    private val gson by lazy { Gson() }

    override fun getGates(): Flowable<List<GateInfo>> {
        // An empty list is not an error in the stream: it is logged as a failure with code -1 and
        // emitted as an empty list, so callers must check for emptiness themselves.
        return repository.getGateList().flatMap {
            if (it.isNotEmpty()) {
                FudaoRTLog.logSuccess(
                    RTLogParamsHolder.getGateListEvent(),
                    gson.toJson(it)
                )
                Flowable.just(it.map {
                    toGateInfo(it)
                })
            } else {
                FudaoRTLog.logFailure(RTLogParamsHolder.getGateListEvent(), -1, "")
                Flowable.just(emptyList<GateInfo>())
            }
        }
    }

    private fun toGateInfo(gateInfo: TCPGateInfo): GateInfo {
        return GateInfo(gateInfo.gateId, gateInfo.address, gateInfo.audioAddr)
    }

}
