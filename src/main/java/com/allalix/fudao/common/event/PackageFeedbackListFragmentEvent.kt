/*
 * Pairs a BaseFragment with a tag; both are read-only vals fixed at construction.
 */
package com.allalix.fudao.common.event

import com.allalix.fudaobase.mvp.BaseFragment
import java.io.Serializable

data class PackageFeedbackListFragmentEvent(val fragment: BaseFragment, val tag: String) : Serializable
