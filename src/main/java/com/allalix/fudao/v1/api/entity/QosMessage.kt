package com.allalix.fudao.v1.api.entity

import java.io.Serializable

/**
 * 比如：
 * {"channel":10,
 * "event":{"num":4,
 * "list":[{"channel":10,"rtt":0,"lostRate":0,"sendKbps":16,"recvKbps":36,"incomingFps":15,"outgoingFps":15,"cpu":6.632504,"mem":-18403329,"bwe":640,"targetBitrate":600},

 * {"ssrc":1746906628,"byte":12192,"delay":0,"jitter":0.378938,"loss":0,"frameDecoded":101,"framesDropped":0,"framesReceived":101,"packetLoss":0,"packetReceived":234},

 * {"ssrc":1746906627,"byte":4093,"delay":0,"jitter":0,"loss":0,"packetLoss":0,"packetReceived":124},
 * {"ssrc":1746906626,"byte":25554,"delay":0,"jitter":0.15127,"loss":0,"frameDecoded":113,"framesDropped":7,"framesReceived":116,"packetLoss":0,"packetReceived":355},

 * {"ssrc":3037478436,"byte":42686,"delay":0,"jitter":0,"loss":0,"frameEncoded":299,"frameSent":3037478436,"packetLost":0,"packetSent":176}]},

 * "time":1554699928022,
 * "type":"qos_message"}
 */
data class QosMessage(val time: Long, val username: String, val channel: Int, val type: String, var event: Any) : Serializable
