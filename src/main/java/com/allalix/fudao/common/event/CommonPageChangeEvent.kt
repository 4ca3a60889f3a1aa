/*
 * Carries a BaseFragment plus a tag string; data class equality uses both.
 */
package com.allalix.fudao.common.event

import com.allalix.fudaobase.mvp.BaseFragment
import java.io.Serializable

data class CommonPageChangeEvent(
        val fragment: BaseFragment,
        val tag: String
) : Serializable
