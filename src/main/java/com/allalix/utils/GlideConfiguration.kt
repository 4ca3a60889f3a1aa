/*
 * Glide's annotated entry module, which forwards every hook to the module from YxGlide.current().
 */
package com.allalix.utils

import android.annotation.SuppressLint
import android.content.Context

import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class GlideConfiguration : AppGlideModule() {

    /**
     * Resolved once, on first use, so YxGlide.install must run before Glide initialises.
     */
    private val delegate: AppGlideModule by lazy {
        YxGlide.current()
    }

    @SuppressLint("CheckResult")
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        delegate.applyOptions(context, builder)
    }

    override fun isManifestParsingEnabled(): Boolean = delegate.isManifestParsingEnabled

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        delegate.registerComponents(context, glide, registry)
    }

}
