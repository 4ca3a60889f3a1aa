/*
 * Immutable serializable pair of two required Int values, zyNum and majorNum.
 */
package com.allalix.yxrequest.career.simulationfill.entity

import java.io.Serializable

data class SimulationFillLimit(val zyNum: Int, val majorNum: Int): Serializable
