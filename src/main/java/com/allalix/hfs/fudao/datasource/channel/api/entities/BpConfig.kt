/*
 * Parsed configuration listing message servers, network state levels, the audio echo server and
 * Coop entries. Only the echo server can be reassigned later.
 */
package com.allalix.hfs.fudao.datasource.channel.api.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BpConfig(@SerializedName("msgServer") val msgServer: List<MsgIpPort>,
                    @SerializedName("netStateLevel") val netStateLevel: NetStateLevel,
                    @SerializedName("audioEchoServer") var audioEchoServer: AudioEchoServer,
                    val coop: List<Coop>) : Serializable
