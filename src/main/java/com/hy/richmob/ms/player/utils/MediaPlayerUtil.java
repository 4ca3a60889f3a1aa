/*
 * Hands a video source to an Android MediaPlayer and starts asynchronous preparation by one of
 * three routes, chosen from the API level, the URL and the view's cacheDuration. Non-m3u8 http
 * sources on API 23 and above stream through a StreamMediaDataSource. That data source's callbacks
 * write progress and cache state into the VideoPlayerView's one-element arrays. Otherwise the file
 * is downloaded first through FileDownloader, or the string is set directly. Errors caught here go
 * to VideoPlayerView.onError: code 2 for download or buffer failures, code 3 for source-setting
 * failures.
 */
package com.hy.richmob.ms.player.utils;

import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;

import com.hy.richmob.ms.ad.view.VideoPlayerView;
import com.hy.richmob.ms.core.safe.SafeRunnable;
import com.hy.richmob.ms.core.timeout.TimeoutWrapper;
import com.hy.richmob.ms.core.utils.FileDownloader;
import com.hy.richmob.ms.core.utils.LogUtil;
import com.hy.richmob.ms.core.utils.SdkHandler;
import com.hy.richmob.ms.player.datasource.StreamMediaDataSource;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;

import org.jetbrains.annotations.NotNull;

public class MediaPlayerUtil {

    public static void setDataSource(@NotNull MediaPlayer mediaPlayer, @NotNull VideoPlayerView playerView, String dataSource) {
        try {
            // MediaPlayer.setDataSource(MediaDataSource) exists only from API 23, so older devices
            // never take this route; m3u8 playlists are excluded and handed over as plain strings
            // below.
            if (Build.VERSION.SDK_INT >= 23
                    && !TextUtils.isEmpty(dataSource)
                    && !dataSource.trim().toLowerCase().contains("m3u8")
                    && dataSource.trim().toLowerCase().startsWith("http")
                    && Build.VERSION.SDK_INT >= 23
            ) {
                playerView.useMediaDataSource = true;
                // The listener holds the player only through a SoftReference, so reference.get()
                // may return null once the player is reclaimed, and that null is what
                // onBufferUpdate then receives.
                SoftReference<MediaPlayer> reference = new SoftReference<>(mediaPlayer);
                mediaPlayer.setDataSource(
                        new StreamMediaDataSource(dataSource,
                                new com.hy.richmob.ms.cache.media.datasouce.BufferListener() {
                                    @Override
                                    public void onBufferProgress(int progress, boolean compeleted) {
                                        MediaPlayer mp = reference.get();
                                        playerView.bufferProgress[0] = progress;
                                        playerView.cached[0] = compeleted;
                                        playerView.onBufferUpdate(mp);
                                    }

                                    @Override
                                    public void onBufferError() {
                                        LogUtil.e("MediaPlayerUtil", "onBufferError:" + dataSource);
                                        // onLoadFailed runs on the callback's own thread, while
                                        // onError is posted through SdkHandler.runOnMainThread.
                                        playerView.onLoadFailed();
                                        SdkHandler.runOnMainThread(new SafeRunnable() {
                                            @Override
                                            public void safeRun() {
                                                super.safeRun();
                                                playerView.onError(2, "download video error16");
                                            }
                                        });
                                    }

                                    @Override
                                    public void onCacheChecked(boolean exist) {
                                        playerView.cached[0] = exist;
                                        // cached[0] is updated first; an existing cache file means
                                        // no start-download notice is posted.
                                        if (exist) return;
                                        // 调用开始下载逻辑
                                        SdkHandler.runOnMainThread(new SafeRunnable() {
                                            @Override
                                            public void safeRun() {
                                                super.safeRun();
                                                if (playerView.playMode != 2 && playerView.playListener != null) {
                                                    playerView.playListener.onStartDownload();
                                                }
                                            }
                                        });

                                    }
                                }));
                mediaPlayer.prepareAsync();
            } else {
                // Download route, taken when cacheDuration is above zero and the source is not an
                // m3u8 playlist; an empty source fails the m3u8 test and so is also sent to the
                // downloader.
                if (playerView.cacheDuration > 0 && !(!TextUtils.isEmpty(dataSource) && dataSource.toLowerCase().contains("m3u8"))) {
                    FileDownloader.DownloadCallback callback = new FileDownloader.DownloadCallback() {
                        @Override
                        public void onStartDownload() {
                            // 调用开始下载
                            if (playerView.playMode != 2 && playerView.playListener != null) {
                                playerView.playListener.onStartDownload();
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            playerView.onLoadFailed();
                            SdkHandler.runOnMainThread(new SafeRunnable() {
                                @Override
                                public void safeRun() {
                                    playerView.onError(2, errorMessage);
                                }
                            });
                        }

                        @Override
                        public void onComplete(String url, Object result, boolean exist) {
                            // The downloader's result is cast to File, so any other result type
                            // ends in the catch below as code 3.
                            File resultFile = (File) result;
                            try {
                                playerView.cached[0] = exist;
                                mediaPlayer.setDataSource(resultFile.getAbsolutePath());
                                mediaPlayer.prepareAsync();
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                                playerView.onError(3, "setDataSource1 error：" + throwable);
                            }
                        }
                    };
                    // 1000 * 60 * 60 * 24 equals 86,400,000, one day in milliseconds.
                    FileDownloader.download(dataSource, 1000 * 60 * 60 * 24, true,
                            new TimeoutWrapper<>(-1L, callback, false)
                    );
                } else {
                    // Direct route: the string goes to MediaPlayer unchanged, covering m3u8
                    // playlists, devices below API 23 and views without caching.
                    try {
                        mediaPlayer.setDataSource(dataSource);
                        mediaPlayer.prepareAsync();
                    } catch (IOException e) {
                        e.printStackTrace();
                        playerView.onError(3, "setDataSource1 error：" + e);
                    }
                }
            }
        } catch (Throwable e) {
            // Anything escaping the routes above, including a failure while building the stream
            // data source, is reported as code 3.
            e.printStackTrace();
            playerView.onError(3, "setDataSource error：" + e);
        }
    }

}
