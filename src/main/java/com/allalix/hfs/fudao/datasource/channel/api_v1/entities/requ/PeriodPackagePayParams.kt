/*
 * Serializable request data for paying for a period package, combining wallet, device type, client
 * IP, exchange info and contract version with optional borrower details.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import com.allalix.hfs.fudao.datasource.DeviceType
import java.io.Serializable

/**
 * loanPhone and loanName default to empty strings and may be omitted, while every other field must
 * be given.
 */
data class PeriodPackagePayParams(
        /**
         * 钱包
         */
        val payThrough: Int,
        /**
         * 付款方式的类型
         */
        val deviceType: DeviceType,

        //客户端的用户ip
        val ip: String,

        // 兑换相关需要的信息体
        val needExchangeGoodsRelInfo: ExchangeGoodsRelInfo,//兑换时需要个信息体

        // 合同版本
        val contractVersion:String,

        // 借款手机号
        val loanPhone:String = "",

        // 借款人姓名
        val loanName:String = "",

) : Serializable
