/*
 * Value object carrying a BaseFragment plus a tag; generated copy() can replace either field.
 */
package com.allalix.fudao.common.event

import com.allalix.fudaobase.mvp.BaseFragment
import java.io.Serializable

data class JsPreviewPdfEvent(val fragment: BaseFragment, val tag: String):Serializable
