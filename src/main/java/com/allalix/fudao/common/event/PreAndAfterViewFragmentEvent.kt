package com.allalix.fudao.common.event

import com.allalix.fudaobase.mvp.BaseFragment

import java.io.Serializable

/**
 * 传递过来的fragment 事件
 */
data class PreAndAfterViewFragmentEvent(val fragment: BaseFragment, val tag: String) : Serializable
