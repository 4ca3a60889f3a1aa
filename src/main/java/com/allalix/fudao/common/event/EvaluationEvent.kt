/*
 * Bundles a BaseFragment and String tag into one value-compared object.
 */
package com.allalix.fudao.common.event

import com.allalix.fudaobase.mvp.BaseFragment
import java.io.Serializable

data class EvaluationEvent(
        val fragment: BaseFragment, val tag:String
):Serializable
