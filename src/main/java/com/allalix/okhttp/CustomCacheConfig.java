package com.allalix.okhttp;

import android.content.Context;

import java.io.File;

import okhttp3.Cache;

/**
 * The HTTP response cache of the app's client: 20 MiB in the app's cache folder.
 */
public class CustomCacheConfig {
    public static final String CACHE_DIR = "hfs-http-cache";
    public static final long CACHE_SIZE = 20L * 1024 * 1024;

    private final Context context;

    public CustomCacheConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public Cache buildCache() {
        return new Cache(new File(context.getCacheDir(), CACHE_DIR), CACHE_SIZE);
    }
}
