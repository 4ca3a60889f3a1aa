/*
 * Measures and deletes the app's cache stores: OkHttp's cache directory, Glide's disk cache plus
 * the local pictures directory, the homework download directory, and a fixed set of WebView cache
 * folders. The Flowable methods wrap the synchronous helpers in Flowable.just(...).map. The work
 * therefore runs only when subscribed, on the schedulers chosen by YxSchedulers.switchSchedulers.
 * The size methods read the same directories the clear methods delete. clearAllCache pairs with
 * getCacheSizeExceptWebView, while the WebView parts are sized and cleared separately.
 */
package com.allalix.hfs.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.bumptech.glide.Glide;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.h5.HomeworkDownloadUtil;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.utils.FileUtil;
import com.allalix.yxrequest.YxServerAPI;

import io.reactivex.Flowable;

import java.io.File;

import okhttp3.Cache;

/**
 * 缓存清理工具类
 * 负责HTTP缓存、图片缓存、WebView缓存、作业PDF缓存等清理功能
 */
public class CacheUtil {

    /**
     * 清除HTTP缓存、图片缓存、作业PDF缓存
     * @param context 上下文
     * @return Flowable 异步操作
     */
    public static Flowable<Object> clearAllCache(final Context context) {
        // Nothing is deleted until the returned Flowable is subscribed; it then emits a single
        // true.
        return Flowable.just(context)
                .map(ctx -> {
                    // 清除HTTP缓存
                    clearHttpCache();
                    // 清除图片缓存
                    clearImageCache(ctx);
                    // 清除作业PDF缓存
                    clearHomeworkCache(ctx);
                    // 注意：这里不清理WebView缓存
                    return true;
                })
                .compose(YxSchedulers.switchSchedulers());
    }

    /**
     * 清除WebView缓存
     * 清理WebView的HTTP缓存和缓存目录
     * @param context 上下文
     */
    public static void clearWebViewCache(Context context) {
        // 使用Handler在主线程中执行WebView操作
        new Handler(Looper.getMainLooper()).post(() -> {
            // WebView must be created and used on the main thread, hence the post;
            // clearCache(true) also removes its disk cache files.
            try {
                // 创建WebView实例
                WebView webView = new WebView(context);
                // 清除缓存
                webView.clearCache(true);
                // 销毁WebView实例
                webView.destroy();
            } catch (Exception e) {
                // A failure here only prints the stack trace; the folder deletions run separately
                // on the caller's thread.
                e.printStackTrace();
            }
        });
        
        // 清理WebView的数据目录中的缓存文件
        clearWebViewDataDirCache(context);
        
        // 清理WebView的缓存目录（如果存在）
        File webViewCacheDir = new File(context.getCacheDir(), "org.chromium.android_webview");
        // The posted clear runs later on the main thread, so this and the neighbouring folder
        // deletions on the caller's thread can finish before it.
        if (webViewCacheDir.exists()) {
            webViewCacheDir.getAbsolutePath();
            FileUtil.deleteFileOrDirectory(webViewCacheDir);
        }
        
        // 清理WebView的缓存目录（如果存在）
        File webViewCacheDir2 = new File(context.getCacheDir(), "WebView");
        if (webViewCacheDir2.exists()) {
            webViewCacheDir2.getAbsolutePath();
            FileUtil.deleteFileOrDirectory(webViewCacheDir2);
        }
    }

    /**
     * 清除WebView缓存 - 异步版本
     * 使用Flowable异步处理WebView缓存清理
     * @param context 上下文
     * @return Flowable 异步操作
     */
    public static Flowable<Object> clearWebViewCacheRx(final Context context) {
        return Flowable.just(context)
                .map(ctx -> {
                    // Only the folder deletions run on the subscribing thread; the WebView
                    // clearCache is still posted to the main thread. Emits a single true once this
                    // returns.
                    clearWebViewCache(ctx);
                    return true;
                })
                .compose(YxSchedulers.switchSchedulers());
    }

    /**
     * 清理WebView的数据目录中的缓存文件
     * @param context 上下文
     */
    public static void clearWebViewDataDirCache(Context context) {
        // 获取WebView数据目录
        File webViewDataDir = new File(context.getApplicationInfo().dataDir, "app_webview");
        // Only GPUCache and Default/Shared Dictionary are removed; other entries under app_webview
        // and Default are left.
        if (webViewDataDir.exists()) {
            // 清理GPU缓存目录
            File gpuCacheDir = new File(webViewDataDir, "GPUCache");
            if (gpuCacheDir.exists()) {
                gpuCacheDir.getAbsolutePath();
                FileUtil.deleteFileOrDirectory(gpuCacheDir);
            }
            
            // 清理Default缓存目录
            File defaultDir = new File(webViewDataDir, "Default");
            if (defaultDir.exists()) {
                // 清理Shared Dictionary目录
                File sharedDictDir = new File(defaultDir, "Shared Dictionary");
                if (sharedDictDir.exists()) {
                    sharedDictDir.getAbsolutePath();
                    FileUtil.deleteFileOrDirectory(sharedDictDir);
                }
            }
        }
    }

    /**
     * 获取除WebView外的所有缓存大小
     * 包括：HTTP缓存、图片缓存、作业PDF缓存
     * @param context 上下文
     * @return Flowable<String> 异步获取缓存大小
     */
    public static Flowable<String> getCacheSizeExceptWebView(final Context context) {
        // Sums the same three stores clearAllCache deletes, then formats the byte total. For
        // example, 1,048,576 + 2,097,152 + 0 bytes passes 3,145,728 to FileUtil.formatFileSize.
        return Flowable.just(context)
                .map(ctx -> {
                    // 计算HTTP缓存大小
                    long httpCacheSize = getHttpCacheSize();
                    // 计算图片缓存大小
                    long imageCacheSize = getImageCacheSize(ctx);
                    // 计算作业PDF缓存大小
                    long homeworkCacheSize = getHomeworkCacheSize(ctx);
                    // 返回总缓存大小（格式化后的字符串）
                    return FileUtil.formatFileSize(httpCacheSize + imageCacheSize + homeworkCacheSize);
                })
                .compose(YxSchedulers.switchSchedulers());
    }

    /**
     * 获取作业PDF缓存大小
     * @param context 上下文
     * @return long 缓存大小（字节）
     */
    public static long getHomeworkCacheSize(Context context) {
        // 计算作业缓存目录大小
        File homeworkCacheDir = HomeworkDownloadUtil.getHomeworkCacheDir(context);
        return FileUtil.getFolderSize(homeworkCacheDir);
    }

    /**
     * 获取总缓存大小
     * 包括：HTTP缓存、图片缓存、WebView缓存、作业PDF缓存
     * @param context 上下文
     * @return long 总缓存大小（字节）
     */
    public static long getTotalCacheSize(Context context) {
        // 计算HTTP缓存大小
        long httpCacheSize = getHttpCacheSize();
        // 计算图片缓存大小
        long imageCacheSize = getImageCacheSize(context);
        // 计算WebView缓存大小
        long webViewCacheSize = getWebViewCacheSize(context);
        // 计算作业PDF缓存大小
        long homeworkCacheSize = getHomeworkCacheSize(context);
        
        // 返回总缓存大小
        long totalSize = httpCacheSize + imageCacheSize + webViewCacheSize + homeworkCacheSize;
        
        String.format("总缓存大小 - 图片: %s, HTTP: %s, WebView: %s, 作业PDF: %s, 总计: %s",
                FileUtil.formatFileSize(imageCacheSize),
                FileUtil.formatFileSize(httpCacheSize),
                FileUtil.formatFileSize(webViewCacheSize),
                FileUtil.formatFileSize(homeworkCacheSize),
                FileUtil.formatFileSize(totalSize));
        
        // Includes the WebView folders, so this total can exceed what clearAllCache frees, since
        // that method leaves WebView alone.
        return totalSize;
    }

    /**
     * 获取总缓存大小 - 异步版本
     * 使用Flowable异步计算缓存大小
     * @param context 上下文
     * @return Flowable<String> 异步获取缓存大小
     */
    public static Flowable<String> getTotalCacheSizeAsync(final Context context) {
        return Flowable.just(context)
                .map(ctx -> {
                    // Walks every directory synchronously inside map, including the WebView
                    // folders.
                    long totalSize = getTotalCacheSize(ctx);
                    // 返回格式化后的字符串
                    return FileUtil.formatFileSize(totalSize);
                })
                .compose(YxSchedulers.switchSchedulers());
    }

    /**
     * 获取HTTP缓存大小
     * @return long 缓存大小（字节）
     */
    public static long getHttpCacheSize() {
        // 获取OkHttp缓存
        Cache cache = YxServerAPI.getInstance().getCache();
        // Returns 0 when the shared client has no cache configured.
        if (cache != null) {
            // 计算缓存目录大小
            File httpCacheDir = cache.directory();
            // The size is the total of the files under OkHttp's cache directory as counted by
            // FileUtil.getFolderSize.
            return FileUtil.getFolderSize(httpCacheDir);
        }
        return 0;
    }

    /**
     * 获取图片缓存大小
     * @param context 上下文
     * @return long 缓存大小（字节）
     */
    public static long getImageCacheSize(Context context) {
        // 计算图片缓存目录大小
        File pictureCacheDir = FileUtil.getPicturesDir(context);
        return FileUtil.getFolderSize(pictureCacheDir);
    }

    /**
     * 获取WebView缓存大小
     * 分别统计各个WebView缓存目录的大小
     * @param context 上下文
     * @return long 缓存大小（字节）
     */
    public static long getWebViewCacheSize(Context context) {
        // Starts at zero, so a device with none of the folders reports 0 bytes.
        long totalSize = 0;
        
        // 1. 统计WebView数据目录中的缓存文件
        File webViewDataDir = new File(context.getApplicationInfo().dataDir, "app_webview");
        // Each folder is counted only if it exists. These are exactly the folders that
        // clearWebViewCache and clearWebViewDataDirCache delete.
        if (webViewDataDir.exists()) {
            // 统计GPU缓存目录大小
            File gpuCacheDir = new File(webViewDataDir, "GPUCache");
            if (gpuCacheDir.exists()) {
                long gpuCacheSize = FileUtil.getFolderSize(gpuCacheDir);
                totalSize += gpuCacheSize;
                FileUtil.formatFileSize(gpuCacheSize);
            }
            
            // 统计Shared Dictionary目录大小
            File defaultDir = new File(webViewDataDir, "Default");
            if (defaultDir.exists()) {
                File sharedDictDir = new File(defaultDir, "Shared Dictionary");
                if (sharedDictDir.exists()) {
                    long sharedDictSize = FileUtil.getFolderSize(sharedDictDir);
                    totalSize += sharedDictSize;
                    FileUtil.formatFileSize(sharedDictSize);
                }
            }
        }
        
        // 2. 统计WebView缓存目录
        File webViewCacheDir = new File(context.getCacheDir(), "org.chromium.android_webview");
        if (webViewCacheDir.exists()) {
            long webViewCacheSize = FileUtil.getFolderSize(webViewCacheDir);
            totalSize += webViewCacheSize;
            FileUtil.formatFileSize(webViewCacheSize);
        }
        
        // 3. 统计其他可能的WebView缓存目录
        File webViewCacheDir2 = new File(context.getCacheDir(), "WebView");
        if (webViewCacheDir2.exists()) {
            long webViewCacheSize2 = FileUtil.getFolderSize(webViewCacheDir2);
            totalSize += webViewCacheSize2;
            FileUtil.formatFileSize(webViewCacheSize2);
        }
        
        FileUtil.formatFileSize(totalSize);
        
        return totalSize;
    }

    /**
     * 获取WebView缓存大小 - 异步版本
     * 使用Flowable异步计算WebView缓存大小
     * @param context 上下文
     * @return Flowable<String> 异步获取缓存大小
     */
    public static Flowable<String> getWebViewCacheSizeAsync(final Context context) {
        // Emits the formatted WebView total only; nothing is deleted.
        return Flowable.just(context)
                .map(ctx -> {
                    long cacheSize = getWebViewCacheSize(ctx);
                    // 返回格式化后的字符串
                    return FileUtil.formatFileSize(cacheSize);
                })
                .compose(YxSchedulers.switchSchedulers());
    }

    /**
     * Deletes the cached files that belong to the current student: the image cache and the
     * homework PDFs. Glide's disk cache must be cleared off the main thread.
     */
    public static void clearCacheFiles(Context context) {
        clearImageCache(context);
        clearHomeworkCache(context);
    }

    /**
     * 清除HTTP缓存
     * 清理OkHttp的HTTP缓存目录
     */
    public static void clearHttpCache() {
        // 获取OkHttp缓存并清理
        Cache cache = YxServerAPI.getInstance().getCache();
        // Deletes OkHttp's cache directory through FileUtil; nothing happens when no cache is
        // configured.
        if (cache != null) {
            FileUtil.deleteFileOrDirectory(cache.directory());
        }
    }

    /**
     * 清除图片缓存
     * 清理Glide图片缓存和本地图片缓存目录
     * @param context 上下文
     */
    public static void clearImageCache(Context context) {
        // 清理Glide图片缓存
        Glide.get(HfsApp.getInstance()).clearDiskCache();

        // 清理本地图片缓存目录
        File pictureCacheDir = FileUtil.getPicturesDir(context);
        // Glide's clearDiskCache above throws on the main thread, so this method must be called
        // from a background thread.
        FileUtil.deleteFileOrDirectory(pictureCacheDir);
    }

    /**
     * 清除作业PDF缓存
     * 清理作业相关的PDF文件缓存
     * @param context 上下文
     */
    public static void clearHomeworkCache(Context context) {
        // 清理作业缓存目录
        File homeworkCacheDir = HomeworkDownloadUtil.getHomeworkCacheDir(context);
        // The directory comes from HomeworkDownloadUtil, the same one getHomeworkCacheSize
        // measures.
        FileUtil.deleteFileOrDirectory(homeworkCacheDir);
    }
}
