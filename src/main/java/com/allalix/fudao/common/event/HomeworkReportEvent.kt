/*
 * Holds a BaseFragment and a tag string; data-class equals and hashCode use both.
 */
package com.allalix.fudao.common.event

import com.allalix.fudaobase.mvp.BaseFragment
import java.io.Serializable

data class HomeworkReportEvent(val fragment: BaseFragment, val tag:String): Serializable
