/*
 * Supplies gateway addresses from the software check data source: a fetched list is logged as JSON
 * and converted to GateInfo, and an empty result is logged with -1 and passed on as an empty list.
 */
package com.allalix.fudaoagora.corev1.softwarecheck.im

import com.google.gson.Gson
import com.allalix.fudao.bussiness.rtlog.RTLogParamsHolder
import com.allalix.fudao.core.gateping.GateInfo
import com.allalix.fudao.core.gateping.IGate
import com.allalix.fudaolog.FudaoRTLog
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TCPGateInfo
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.repositories.toolre.SoftwareCheckDataSource
import io.reactivex.Flowable
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * 获取访问网关地址。
 */
class FudaoToolGateImpl :IGate{
    /**
     * Resolved from the DI container only on first use, so building this object does not touch the
     * container.
     */
    private val repository by lazy { appKodein().direct.instance<SoftwareCheckDataSource>() }
    private val gson by lazy { Gson() }
    override fun getGateList(): Flowable<List<GateInfo>> {
        return repository.getGateList().flatMap {
            if(it.isNotEmpty()){
                FudaoRTLog.log(RTLogParamsHolder.getLogTag(),gson.toJson(it))
                Flowable.just(it.map { info ->
                    info.toGateInfo()
                })
            }else{
                FudaoRTLog.log(RTLogParamsHolder.getLogTag(),-1,"")
                Flowable.just(emptyList<GateInfo>())
            }
        }
    }

    private fun TCPGateInfo.toGateInfo(): GateInfo {
        // Copies gate id, address and audio address in the order the GateInfo constructor takes
        // them.
        return GateInfo(
                this.gateId,
                this.address,
                this.audioAddr
        )
    }
}
