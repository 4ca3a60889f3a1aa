/*
 * Immutable pair of a BaseFragment and a tag, destructurable as component1 and component2.
 */
package com.allalix.fudao.common.event

import com.allalix.fudaobase.mvp.BaseFragment
import java.io.Serializable

data class MiniVidoeFragmentEvent(val fragment: BaseFragment, val tag: String):Serializable
