/*
 * Adds a debug-kit entry, labelled by kit_env_config and shown with the default app icon, that
 * opens TestSettingActivity when clicked. It does nothing at app start.
 */
package com.allalix.fudao.kitTools

import android.content.Context

import com.allalix.fudao.api.R
import com.allalix.kit.IBizKit

class EnvConfigKit : IBizKit() {
    override fun onClick(context: Context) {
        // start() is an instance method, so a bare instance is created just to call it.
        TestSettingActivity().start(context)
    }

    override fun onAppInit(context: Context?) {

    }

    override fun getName(): Int {
        return R.string.kit_env_config
    }

    override fun getIcon(): Int {
        return android.R.mipmap.sym_def_app_icon
    }
}
