/*
 * Holds a BaseFragment with a String tag, compared by value.
 */
package com.allalix.fudao.common.event

import com.allalix.fudaobase.mvp.BaseFragment
import java.io.Serializable

data class EquityEvent(val fragment: BaseFragment,val tag: String) : Serializable
