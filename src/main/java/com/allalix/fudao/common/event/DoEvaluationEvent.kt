/*
 * Pairs a BaseFragment and tag with an Int subject; equality compares all three.
 */
package com.allalix.fudao.common.event

import com.allalix.fudaobase.mvp.BaseFragment
import java.io.Serializable

data class DoEvaluationEvent(
        val fragment: BaseFragment,
        val subject: Int,
        val tag: String
) : Serializable
