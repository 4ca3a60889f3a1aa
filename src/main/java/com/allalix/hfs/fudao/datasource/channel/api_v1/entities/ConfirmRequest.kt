/*
 * Carries a name, ID card, signature URL, transaction and contract ids, email, locale and address
 * as strings, each empty by default.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class ConfirmRequest(
        var name:String = "",var idCard:String = "",var signatureUrl:String = "",
        var transactionId:String = "",var contractId:String = "",var email:String = "",var locale:String = "",var address:String = ""
) :Serializable
