/*
 * Codes 1 to 4 match the service numbers that describePacket maps, and -9999 marks an unknown
 * service.
 */
package com.allalix.fudao.core

enum class ServiceEnum(val code: Int, val msg: String) {
    SchedulingService(1, "调度服务"),
    LiveroomService(2, "课堂服务"),
    IMService(3, "IM服务"),
    GateService(4, "Gate服务"),
    Unkonw(-9999, "未知服务")
}
