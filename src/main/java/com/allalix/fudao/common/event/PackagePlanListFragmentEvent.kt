/*
 * Immutable holder of a BaseFragment and tag; data-class equality depends on both fields.
 */
package com.allalix.fudao.common.event

import com.allalix.fudaobase.mvp.BaseFragment
import java.io.Serializable

data class PackagePlanListFragmentEvent(val fragment: BaseFragment, val tag: String) : Serializable
