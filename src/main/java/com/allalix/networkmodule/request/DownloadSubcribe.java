/*
 * Streams a URL into a local file when a Flowable subscribes, emitting Progress values each time
 * the whole-number percentage rises. subscribe fetches through the shared client from YxServerAPI,
 * recreates the target file, copies the body in 1024-byte chunks and signals completion only when
 * the byte count matches the reported length. An empty URL, failed file creation, a non-200 status
 * or an I/O error ends the subscription quietly, with no onComplete or onError.
 */
package com.allalix.networkmodule.request;

import android.text.TextUtils;

import com.allalix.yxrequest.YxServerAPI;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadSubcribe implements FlowableOnSubscribe<DownloadSubcribe.Progress> {
    /**
     * Both fields are read when subscribe runs, not at construction, so changing them before
     * subscription changes what is downloaded and where it goes.
     */
    public String url;
    public File file;

    public DownloadSubcribe(String url, File file) {
        this.url = url;
        this.file = file;
    }

    /**
     * Builds a DownloadException whose message ends with the given code in parentheses, e.g. code
     * 404 gives a message ending in "(404)".
     */
    public final IOException newDownloadError(int code) {
        return new DownloadException("\u4e0b\u8f7d\u5931\u8d25(" + code + ")");
    }

    @Override
    public void subscribe(FlowableEmitter<Progress> e) throws Exception {
        // A null or empty URL returns at once, so the subscriber receives no events at all.
        if (!TextUtils.isEmpty(url)) {
            Request request = new Request.Builder()
                    .url(url)
                    .header("User-Agent", "YX Android ")
                    .addHeader("Connection", "keep-alive")
                    .build();
            BufferedInputStream in = null;
            FileOutputStream out = null;
            Response response = null;
            try {
                response = YxServerAPI.getInstance().getClient().newCall(request).execute();
                // The old file is deleted first so createNewFile can succeed; if it still returns
                // false, the response is never read and is only closed in finally.
                file.delete();
                if (file.createNewFile()) {
                    // Any status other than exactly 200, including 206 partial content, skips the
                    // copy and returns without signalling.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        ResponseBody responseBody = response.body();
                        final long totalSize = responseBody.contentLength();
                        in = new BufferedInputStream(responseBody.byteStream());
                        out = new FileOutputStream(file);
                        final byte data[] = new byte[1024];
                        long total = 0;
                        int count;
                        int progress = 0;
                        while ((count = in.read(data)) != -1) {
                            out.write(data, 0, count);
                            out.flush();
                            total += count;
                            // The percentage is truncated to an integer: with totalSize 2048, the
                            // first 1024-byte chunk gives 1024*100/2048 = 50, and a further
                            // 100-byte chunk gives 1124*100/2048 = 54.
                            int currentProgress = (int) ((total * 100) / totalSize);
                            //防止重复通知
                            if (currentProgress > progress) {
                                progress = currentProgress;
                                e.onNext(new Progress(progress, total, totalSize));
                            }
                            // Cancellation is checked after each chunk has been written, so a
                            // cancelled download leaves a partly written file behind.
                            if (e.isCancelled()) {
                                return;
                            }
                        }
                        // Completion needs the byte count to equal contentLength; a shorter stream
                        // ends without onComplete.
                        if (!e.isCancelled() && total == totalSize) {
                            e.onComplete();
                        }
                    }
                    return;
                }
            } catch (IOException error) {
            } finally {
                // Both streams are closed before the response body, and close failures are ignored
                // so the remaining resources are still released.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
                if (response != null && response.body() != null) {
                    response.body().close();
                }
            }
        }
    }

    public static class DownloadException extends IOException {
        public DownloadException(String detailMessage) {
            super(detailMessage);
        }

    }

    /**
     * One progress event: a percentage from 0 to 100, the bytes written so far and the total
     * length reported by the response.
     */
    public static class Progress {
        public int progress;
        public long currSize;
        public long totalSize;

        public Progress(int progress, long currSize, long totalSize) {
            this.progress = progress;
            this.currSize = currSize;
            this.totalSize = totalSize;
        }

        public long getCurrSize() {
            return currSize;
        }

        public int getProgress() {
            return progress;
        }

        public long getTotalSize() {
            return totalSize;
        }

        public void setCurrSize(long mCurrSize) {
            this.currSize = mCurrSize;
        }

        public void setProgress(int mProgress) {
            this.progress = mProgress;
        }

        public void setTotalSize(long mTotalSize) {
            this.totalSize = mTotalSize;
        }

        @Override
        public String toString() {
            return "Progress{" +
                    "progress=" + progress +
                    ", currSize=" + currSize +
                    ", totalSize=" + totalSize +
                    '}';
        }
    }

}
