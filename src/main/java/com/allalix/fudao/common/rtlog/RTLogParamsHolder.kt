package com.allalix.fudao.common.rtlog

object RTLogParamsHolder {
    /**
     * Shared mutable string, empty until some caller assigns it.
     */
    var rtLogParams: String = ""

    /** The module's code reaches this holder as RTLogParamsHolder.instance. */
    val instance: RTLogParamsHolder get() = this
}
