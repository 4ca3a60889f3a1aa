/*
 * ARouter provider interface for reading and writing a single on/off setting.
 */
package com.allalix.fudao.api.setting

import com.alibaba.android.arouter.facade.template.IProvider

interface SettingApi : IProvider {
    fun isEnabled(): Boolean
    fun setEnabled(e: Boolean)
}
