package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

/**
 * A ticket posted to the customer-service system (KeFuService.submitKefuOrder): KefuHelper files a
 * complaint with the group, its typed fields, title, priority, type name and the agent's number.
 */
class KefuOrder(
    val customerId: String = "",
    val customerName: String = "",
    val customerPhone: String = "",
    val groupId: String = "",
    val agentId: String = "",
    val fields: List<Field> = listOf(),
    val title: String = "",
    val content: String = "",
    val priority: String = "",
    val typeName: String = "",
    val agentNumber: String = ""
) : Serializable
