/*
 * Wraps a BaseFragment and String tag; copy() can replace either field.
 */
package com.allalix.fudao.common.event

import com.allalix.fudaobase.mvp.BaseFragment
import java.io.Serializable

data class DoHomeworkEvent(
        val fragment: BaseFragment, val tag: String
) : Serializable
