/*
 * ARouter service contract that reports one event, given as a string.
 */
package com.allalix.fudao.api.hfs4p

import com.alibaba.android.arouter.facade.template.IProvider

interface HfsStatisticsProvider : IProvider {
    fun reportEvent(event: String)
}
