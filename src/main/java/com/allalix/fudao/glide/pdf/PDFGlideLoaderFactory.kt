/*
 * Plugs PDF page loading into Glide by turning GlideUrl models into InputStreams through
 * PDFGlideLoader.
 */
package com.allalix.fudao.glide.pdf

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream

class PDFGlideLoaderFactory : ModelLoaderFactory<GlideUrl, InputStream> {
    override fun teardown() {
        //do nothing
    }

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<GlideUrl, InputStream> {
        // The multi-factory is not used, and each build returns a fresh loader.
        return PDFGlideLoader()
    }
}
