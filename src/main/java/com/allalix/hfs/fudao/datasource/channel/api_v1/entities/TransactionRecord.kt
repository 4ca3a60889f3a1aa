/*
 * Holds one transaction record as an immutable data value with a default for every constructor
 * field, so it can be built with no arguments, plus one mutable field outside the constructor.
 * Implementing Serializable lets an instance be written with Java serialization.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * Serializing an instance succeeds only if every non-null nested value, such as extraInfo, session
 * or the list elements, is itself serializable; otherwise writeObject throws
 * NotSerializableException.
 */
data class TransactionRecord(val id:String = "", val transactionId:String? = null, val time:Long = 0,
                             val type:String = "", val recordStyle:Int = 1, val amount:Int = 0, val remark:String = "",
                             val operationType:Int = 1000, val extraInfo: ExtraInfo? = null, val isCancelled:Boolean = false,
                             val analysesBillId:String? = null, val goodsType:Int = 1,
                             val goodsNo: Int = 0,
                             val copies:Int = 0,
                             val pendingOrderStatus:Int = 2,
                             val status:Int? = null,
                             val pendingOrderId:String = "",
                             val boundPeriodAmount:Int = 0,
                             val levelInfos:List<LevelInfo> = listOf(),
                             val scpType:Int? = null,
                             val effectiveTo:Long = 0,
                             val createTime:Long? = null,
                             val startTime:Long? = null,
                             val endTime:Long? = null,
                             val session:Session? = null,
                             val studentInfo:StudentInfos? = null,
                             val teacherInfo:TeacherInfo? = null,
                             val orderRefundRecord:OrderRefundRecord? = null,
                             val orderExchangeRecord:OrderExchangeRecord? = null,
                             val orderInfos:List<OrderInfos> = listOf()) : Serializable{
    // Declared in the body rather than the constructor, so the generated equals, hashCode,
    // toString and copy ignore it, and a copy() starts with 0 here.
    var serviceMills:Long = 0
}
