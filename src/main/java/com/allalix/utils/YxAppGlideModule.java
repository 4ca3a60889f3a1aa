package com.allalix.utils;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Registry;
import com.bumptech.glide.f_2;
import com.bumptech.glide.g_2;

public class YxAppGlideModule extends com.bumptech.glide.e.a_2{

	/**
	 * 1024 * 1024 * 50 = 52,428,800 bytes, used as the disk cache size.
	 */
	private static final int diskCacheSize = 1024 * 1024 * 50; // 50M

	@Override
	public void a(Context context, g_2 builder) {
		// 设置内存缓存大小
		builder.a(new com.bumptech.glide.load.engine.a.i(1024 * 1024 * 5));
		// 设置磁盘缓存大小
		builder.a(isExternalStorageMounted()
				? this.isExternalStorageMounted()
						? new com.bumptech.glide.load.engine.a.g(context, Environment.DIRECTORY_PICTURES, diskCacheSize)
						: new com.bumptech.glide.load.engine.a.h(context, Environment.DIRECTORY_PICTURES, diskCacheSize)
				: null);
	}

	private boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		// A null storage state counts as not mounted.
		return null != state ? state.equals(Environment.MEDIA_MOUNTED) : false;
	}

	@Override
	public void a(Context context, f_2 glide, Registry registry) {
		super.a(context, glide, registry);
	}

	@Override
	public boolean c() {
		return false; // 防止解析清单
	}

}
