/*
 * Serializable payload holding a list of message ids for a status request.
 */
package com.allalix.fudao.im.data

import java.io.Serializable

data class MessageStatusReq(val msgIds: List<String>) : Serializable
