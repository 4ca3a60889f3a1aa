/*
 * Extracts the frame at time zero from a video with MediaMetadataRetriever, returning null for an
 * empty source or any failure.
 */
package com.hy.richmob.ms.player.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;

import com.hy.richmob.ms.core.utils.LogUtil;
import com.hy.richmob.ms.player.datasource.CacheMediaDataSource;
import com.hy.richmob.ms.player.datasource.StreamMediaDataSource;

/**
 * 视频帧工具
 *
 */
public class VideoFrameUtil {

    /**
     * 获取视频某一帧图片
     */
    public static Bitmap getFrameBitmap(String datasource, boolean cache) {
        if (TextUtils.isEmpty(datasource)) return null;
        android.media.MediaMetadataRetriever mmr = null;
        Bitmap frame = null;
        try {
            mmr = new android.media.MediaMetadataRetriever();
            // A plain string source is used for m3u8 playlists, non-http sources and devices below
            // API 23, since MediaDataSource needs API 23; other URLs read through a caching or
            // streaming data source chosen by the cache flag.
            if (datasource.trim().toLowerCase().contains("m3u8") ||
                    !datasource.trim().toLowerCase().startsWith("http") ||
                    Build.VERSION.SDK_INT < 23
            ) {
                mmr.setDataSource(datasource);
            } else {
                if (cache) {
                    mmr.setDataSource(new CacheMediaDataSource(datasource));
                } else {
                    mmr.setDataSource(new StreamMediaDataSource(datasource, null));
                }
            }
            frame = mmr.getFrameAtTime(0);
        } catch (Throwable throwable) {
            LogUtil.e("getFramePictures ERROR:", throwable.toString());
        } finally {
            // The retriever is released on every path, and errors from release are ignored so an
            // obtained frame is still returned.
            try {
                if (mmr != null) {
                    mmr.release();
                }
            } catch (Throwable throwable) {
            }
        }
        return frame;
    }

}
