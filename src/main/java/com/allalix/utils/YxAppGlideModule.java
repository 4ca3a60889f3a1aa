/*
 * Configures Glide with a 5 MB in-memory LRU cache and a 50 MB disk cache named after the Pictures
 * directory, choosing external-preferred storage when external storage is mounted and internal
 * cache storage otherwise.
 */
package com.allalix.utils;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Registry;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

public class YxAppGlideModule extends com.bumptech.glide.module.AppGlideModule{

	/**
	 * 1024 * 1024 * 50 = 52,428,800 bytes, used by both disk cache factories.
	 */
	private static final int diskCacheSize = 1024 * 1024 * 50; // 50M

	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		// 设置内存缓存大小
		builder.setMemoryCache(new com.bumptech.glide.load.engine.cache.LruResourceCache(1024 * 1024 * 5));
		// 设置磁盘缓存大小
		builder.setDiskCache(isExternalStorageMounted()
				? new com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory(context, Environment.DIRECTORY_PICTURES, diskCacheSize)
				: new com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory(context, Environment.DIRECTORY_PICTURES, diskCacheSize));
	}

	private boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		// A null state counts as unmounted, so the internal cache is used.
		return null != state ? state.equals(Environment.MEDIA_MOUNTED) : false;
	}

	@Override
	public void registerComponents(Context context, Glide glide, Registry registry) {
		// Adds no components of its own.
		super.registerComponents(context, glide, registry);
	}

	@Override
	public boolean isManifestParsingEnabled() {
		return false; // 防止解析清单
	}

}
