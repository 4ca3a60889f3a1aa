/*
 * Bundles a BaseFragment and its String tag; equality compares both fields.
 */
package com.allalix.fudao.common.event

import com.allalix.fudaobase.mvp.BaseFragment
import java.io.Serializable

data class CardPreviewFragmentEvent(
        val fragment: BaseFragment, val tag: String
) : Serializable
