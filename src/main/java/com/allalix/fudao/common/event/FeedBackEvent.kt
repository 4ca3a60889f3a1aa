/*
 * Immutable data class pairing a BaseFragment with a string tag; equality compares both fields.
 */
package com.allalix.fudao.common.event

import com.allalix.fudaobase.mvp.BaseFragment
import java.io.Serializable

data class FeedBackEvent(val fragment: BaseFragment, val tag: String):Serializable
