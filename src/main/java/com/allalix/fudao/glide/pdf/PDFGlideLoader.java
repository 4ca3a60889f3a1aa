/*
 * Glide model loader that accepts only URLs beginning with PDFRequest.BASE_URL and hands each one
 * to a PDFUriDataFetcher, which renders the page into an image stream.
 */
package com.allalix.fudao.glide.pdf;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.InputStream;

/**
 * 自定义pdf loader 类
 */
public class PDFGlideLoader implements ModelLoader<GlideUrl, InputStream> {

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl glideUrl, int width, int height, @NonNull Options options) {
        // Only the requested width is passed on as the render size; height is not used.
        return new LoadData<>(glideUrl, new PDFUriDataFetcher(glideUrl, width));
    }

    @Override
    public boolean handles(@NonNull GlideUrl glideUrl) {
        return glideUrl.toStringUrl().startsWith(PDFRequest.BASE_URL);
    }
}
