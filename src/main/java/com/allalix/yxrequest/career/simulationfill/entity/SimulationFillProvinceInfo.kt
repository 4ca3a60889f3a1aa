/*
 * The batchs reference is fixed, but its contents can change; zyNum and majorNum can be
 * reassigned.
 */
package com.allalix.yxrequest.career.simulationfill.entity

import java.io.Serializable

data class SimulationFillProvinceInfo(val batchs: MutableList<Batch>, val state: Int, var zyNum: Int, var majorNum: Int): Serializable
