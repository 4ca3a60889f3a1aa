/*
 * Pings each gate three times with the system ping command and reads the average round-trip time
 * from the summary line. Gates come back ordered from fastest to slowest, with unreachable ones
 * last. Each gate is a one-item Flowable, and zip joins them into one list once all have emitted.
 * A delay of 0 marks a failed ping: a nonzero exit, an exception, or a last line without "avg".
 * The outcome is reported to FDClient.rtLog.
 */
package com.allalix.fudao.core.gateping

import com.google.gson.Gson
import com.allalix.fudao.core.FDClient
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class PingHelper {

    private val gson by lazy { Gson() }

    /**
     * Sorting by delay alone would put the 0-delay failures first, so the results are split on
     * delay == 0 and the failures are appended after the reachable gates. For example, delays 0,
     * 12.5 and 4.1 give the gates with 4.1, then 12.5, then 0.
     */
    fun pingAll(gateList: List<GateInfo>): Flowable<List<GateInfo>> =
            Flowable.zip(gateList.map { pingGate(it) }.toList()) { results ->
                (results.map { result ->
                    result as PingResult
                }.sortedBy { result -> result.delay }
                        .toMutableList()
                        .filter { result ->
                            if (FDClient.config.debug) {
                                val message = "${GateManager.TAG} item = $result"
                            }
                            true
                        }
                        .groupBy { result -> result.delay == 0f }
                        .let { map: Map<Boolean, List<PingResult>> ->
                            val reachableGates = map[false]?.map { pingResult ->
                                pingResult.host
                            } ?: emptyList()
                            val failedGates = map[true]?.map { pingResult ->
                                pingResult.host
                            } ?: emptyList()
                            ArrayList<GateInfo>().apply {
                                addAll(reachableGates)
                                if (failedGates.isNotEmpty()) addAll(failedGates)
                                forEach { item ->
                                    if (FDClient.config.debug) {
                                        val message = "${GateManager.TAG} after filter item = $item"
                                    }
                                }
                                // 全部ping失败
                                if (failedGates.isNotEmpty() && failedGates.size == gateList.size)
                                    // allGatePingFailed is logged only when every gate failed;
                                    // otherwise pingSuccess gets the whole input list as JSON.
                                    FDClient.rtLog?.allGatePingFailed()
                                else
                                    FDClient.rtLog?.pingSuccess(gateUrl = gson.toJson(gateList))
                            }.toList()
                        })

            }

    private fun pingGate(gateInfo: GateInfo): Flowable<PingResult> = Flowable.create(FlowableOnSubscribe<PingResult> {
        // Three probes go to the resolved IP, or to the host part of address if no IP was set.
        val avgLatency = pingHost(3, gateInfo.ip())
        it.onNext(PingResult(gateInfo, avgLatency))
        it.onComplete()
    }, BackpressureStrategy.BUFFER)

    private fun pingHost(count: Int, host: String, interval: Float = 0.2f, timeout: Long = 1): Float {
        var avgLatency = 0f

        // -c sets the probe count, -i the interval in seconds and -W the reply timeout in seconds;
        // with the defaults this runs "ping -c 3 -i 0.2 -W 1 host".
        val command = "ping -c $count -i $interval -W $timeout $host"
        var bufferedReader: BufferedReader? = null
        var process: Process? = null
        try {
            process = Runtime.getRuntime().exec(command)
            process.waitFor()
            // Output is read only after a zero exit. The summary is the last line, so lines are
            // read to the end and only the final one is kept.
            if (process.exitValue() == 0) {
                // 获取执行命令的输出。
                bufferedReader = BufferedReader(InputStreamReader(process.inputStream))
                var line: String? = bufferedReader.readLine()
                var last: String? = null
                while (line != null) {
                    last = line
                    line = bufferedReader.readLine()
                }
                if (last!!.contains("avg")) {
                    avgLatency = parseAvgLatency(last)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } finally {
            try {
                bufferedReader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            process?.destroy()
        }
        if (FDClient.config.debug) {
            val message = "${GateManager.TAG} ping result == $avgLatency"
        }
        return avgLatency
    }

    private fun parseAvgLatency(output: String?): Float {
        if (output == null) {
            return 0f
        }
        //pingResultLine == rtt min/avg/max/mdev = 5.516/5.574/5.616/0.048 ms
        val avgIndex = output.indexOf("=") + 1
        // Keeps the text between the first '=' and the last two characters "ms". For the sample
        // line this gives " 5.516/5.574/5.616/0.048 "; after trimming, field 1 is 5.574.
        val msIndex = output.length - 2
        val result = output.substring(avgIndex, msIndex)
        return result.trim().split("/")[1].toFloat()
    }

}
