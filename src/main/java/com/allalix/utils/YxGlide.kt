/*
 * Keeps the first module given to install, and later calls only log. current returns that module,
 * or a new DefaultGlideModule if none was installed.
 */
package com.allalix.utils

import com.bumptech.glide.module.AppGlideModule

import unnamed.log

object YxGlide {

    private var installed: AppGlideModule? = null

    fun install(module: AppGlideModule) {
        if (installed == null) {
            installed = module
        } else {
            log("already init")
        }
    }

    fun current(): AppGlideModule {
        return installed ?: DefaultGlideModule()
    }


}
