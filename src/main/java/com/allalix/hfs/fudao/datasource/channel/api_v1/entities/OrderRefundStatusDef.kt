/*
 * Integer codes for a refund's status, from 1 (DOING, the default status of OrderRefundRecord) to
 * 4.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

/**
 * Description: 退款状态
 **/
@Retention(AnnotationRetention.SOURCE)
annotation class OrderRefundStatusDef{
    companion object {
        const val DOING = 1      //处理中
        const val AGREE = 2      //同意
        const val REFUSE = 3     //拒绝
        const val SUCCESS = 4    //退款成功
    }
}
