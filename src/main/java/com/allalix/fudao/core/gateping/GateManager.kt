/*
 * Gets the gate list from the IGate registered in init, resolves each gate's host to an IP, then
 * pings them all and emits the gates ordered by latency. init must run before gateList is read,
 * because gate stays null until then.
 */
package com.allalix.fudao.core.gateping

import android.app.Application
import android.content.Context
import com.allalix.fudao.core.FDClient
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import java.net.InetAddress
import java.net.UnknownHostException

object GateManager {

    const val TAG = "GateManager"

    fun init(context: Context, data: IGate) {
        GateConfigHolder.application = (context as Application)
        gate = data
    }

    private var gate: IGate? = null

    private val pingHelper: PingHelper by lazy { PingHelper() }

    val gateList: Flowable<List<GateInfo>>
        get() {
            return gate!!.getGateList()
                    .subscribeOn(Schedulers.io())
                    .flatMap {
                        if (it.isNotEmpty())
                            // An empty list is passed on unchanged, with no resolution or ping.
                            pingHelper.pingAll(resolveIps(it))
                        else Flowable.just(it)
                    }
        }

    private fun resolveIps(list: List<GateInfo>): List<GateInfo> {
        val resultList = ArrayList<GateInfo>(list.size)
        list.forEach {
            resultList.add(resolveIp(it))
        }
        return resultList
    }

    private fun resolveIp(gate: GateInfo): GateInfo {
        try {
            // On UnknownHostException no IP is set, so ip() keeps returning the host part of
            // address. The same instance is changed and returned, not a copy.
            val inetAddress = InetAddress.getByName(gate.originalIp)
            val ip = inetAddress.hostAddress
            gate.setIp(ip)
        } catch (e: UnknownHostException) {
            e.printStackTrace()
        }
        if (FDClient.config.debug) {
            val message = "$TAG after transform  gate == $gate"
        }
        return gate
    }
}
