/*
 * Carries a BaseDialogFragment, a String tag and the Boolean asDialog flag, all read-only and
 * value-compared.
 */
package com.allalix.fudao.common.event

import com.allalix.fudaobase.mvp.BaseDialogFragment
import java.io.Serializable

data class CoursewareDetailEvent(
        val fragment: BaseDialogFragment,
        val asDialog: Boolean,
        val tag: String
) : Serializable
