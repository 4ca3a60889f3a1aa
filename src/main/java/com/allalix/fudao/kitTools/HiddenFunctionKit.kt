/*
 * Adds a debug-kit entry, labelled by kit_hidden_function and shown with the default app icon,
 * that opens HiddenFunctionActivity when clicked. It does nothing at app start.
 */
package com.allalix.fudao.kitTools

import android.content.Context

import com.allalix.fudao.api.R
import com.allalix.kit.IBizKit

class HiddenFunctionKit : IBizKit() {
    override fun onClick(context: Context) {
        // The new instance only serves to call start() and is never shown itself.
        HiddenFunctionActivity().start(context)
    }

    override fun onAppInit(context: Context?) {
    }

    override fun getName(): Int {
        return R.string.kit_hidden_function
    }

    override fun getIcon(): Int {
        return android.R.mipmap.sym_def_app_icon
    }

}
