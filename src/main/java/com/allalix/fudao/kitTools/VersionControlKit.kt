/*
 * Exposes the version switch screen as a kit entry: a click opens VersionControlActivity with the
 * caller's context, shown under a string resource name and the platform's default app icon.
 */
package com.allalix.fudao.kitTools

import android.content.Context
import com.allalix.fudao.api.R
import com.allalix.kit.IBizKit

class VersionControlKit:IBizKit(){

    override fun onClick(context: Context) {
        VersionControlActivity().start(context)
    }

    override fun getName(): Int {
        return R.string.kit_xiaoliuliang_version
    }

    override fun getIcon(): Int {
        return android.R.mipmap.sym_def_app_icon
    }

    override fun onAppInit(context: Context?) {
    }

}
