/*
 * Holds a BaseFragment and a String tag as read-only properties, compared by value.
 */
package com.allalix.fudao.common.event

import com.allalix.fudaobase.mvp.BaseFragment
import java.io.Serializable

data class ContractConfirmEvent(
        val fragment: BaseFragment, val tag: String
) : Serializable
