/*
 * Bundles a BaseFragment with a tag string; toString prints both generated property values.
 */
package com.allalix.fudao.common.event

import com.allalix.fudaobase.mvp.BaseFragment
import java.io.Serializable

data class PackageDetailFragmentEvent(val fragment: BaseFragment, val tag: String) : Serializable
