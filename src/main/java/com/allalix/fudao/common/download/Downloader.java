/*
 * Downloads one URL into a DiskLruCache folder on external storage and hands back the saved file's
 * path. A Builder sets the URL, folder, key generator, fetcher, progress listener and whether to
 * overwrite. Each Downloader runs once, either on the shared pool through enqueue or on the
 * caller's thread through execute, and both paths go through doDownload. That method returns a
 * cached file if one is present; otherwise it streams the fetched body into a cache editor,
 * commits it and checks its length, and cancel sets a flag that the worker checks between chunks.
 */
package com.allalix.fudao.common.download;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.allalix.fudao.common.cache.CacheUtils;
import com.allalix.fudao.common.cache.Config;
import com.allalix.fudao.common.exception.BaseException;
import com.allalix.fudaoutil.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * @desc 下载器
 **/
public class Downloader {

    /**
     * One cached pool is shared by every Downloader, so each enqueued download gets an idle thread
     * or a new one.
     */
    private static ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * 缓存版本
     */
    private static final int CACHE_VERSION = 1;
    /**
     * 缓存大小
     */
    private static final long CACHE_SIZE = 100000000;
    /**
     * 缓存中保存数据的index
     */
    private final static int VALUE_INDEX = 0;
    /**
     * 缓存读写的buffer大小
     */
    private static final int BUFFER_SIZE = 2048;
    private String url;
    private String cacheDir;
    private FileNameGenerator fileNameGenerator;
    private DataFetcher dataFetcher;
    private OnDownloadingListener downloadingListener;

    /**
     * 是否覆盖缓存
     */
    private boolean forceDownload;

    private Downloader(Builder builder) {
        this.url = builder.url;
        this.fileNameGenerator = builder.fileNameGenerator;
        this.cacheDir = builder.cacheDir;
        this.dataFetcher = builder.dataFetcher;
        this.downloadingListener = builder.listener;
        this.forceDownload = builder.forceDownload;
    }

    private boolean executed;
    /**
     * cancel writes this from any thread and the download thread reads it, so it is volatile,
     * while executed is only touched inside synchronized blocks.
     */
    private volatile boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * 加入下载队列，在子线程里执行
     *
     * @param callback 回调
     */
    public void enqueue(Callback callback) {
        // Marks the instance as used before the callback check, so a call with a null callback
        // still uses up the one allowed run.
        synchronized (this) {
            if (executed) throw new IllegalStateException("Already Executed");
            executed = true;
        }
        if (callback == null) {
            throw new IllegalArgumentException("callback can not be null");
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // If the download was cancelled before the task started, the callback gets neither
                // success nor error.
                if (cancelled) {
                    return;
                }
                try {
                    String filePath = doDownload();
                    // A null path with cancelled set means cancel was called, so no callback runs.
                    // A null path in any other case is reported as an error.
                    if (filePath != null) {
                        callback.onSuccess(filePath);
                    } else if (!cancelled) {
                        callback.onError(new BaseException("download fail:filePath is null"));
                    }
                } catch (BaseException e) {
                    Thread.currentThread().interrupt();
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * 同步执行
     * 注意不能在主线程里执行
     * 否则会抛出{@link android.os.NetworkOnMainThreadException}
     *
     * @return null表示已取消
     */
    public String execute() throws BaseException {

        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("不能重复启动");
            }
            executed = true;
        }

        // Failures from storage, network or verification arrive as BaseException.
        return doDownload();
    }

    /**
     * Returns the cached path, the newly saved path, or null when cancelled. The cache is opened
     * and closed on each call, and the entry key comes from fileNameGenerator, so two Downloaders
     * for the same URL and folder share one entry.
     */
    private String doDownload() throws BaseException {

        if (cancelled) {
            return null;
        }

        DiskLruCache cache = null;
        try {
                /*
                    1.打开缓存
                 */
            File cacheFile = new File(CacheUtils.ensureDir(cacheDir));
            String key = fileNameGenerator.generate(url);

            // Each entry holds one value, read and written at VALUE_INDEX 0. CACHE_SIZE caps the
            // folder at 100,000,000 bytes, and beyond that DiskLruCache evicts older entries.
            cache = DiskLruCache.open(cacheFile, CACHE_VERSION, 1 /*value 个数*/, CACHE_SIZE);

            /*
            2.1返回缓存
             */
            String filePath = getCachedFilePath(cache, key);
            // With forceDownload set, the old file is deleted and a fresh copy is fetched.
            // Otherwise the cached copy is returned with no network call.
            if (filePath != null) {
                if (!forceDownload) {
                    return filePath;
                } else {
                    new File(filePath).delete();
                }
            }
            /*
                2.2.如果没缓存，开启conn
             */
            DiskLruCache.Editor editor = cache.edit(key);
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            BufferedOutputStream bufferOutputStream = null;
            try {
                Response response = dataFetcher.fetch(url);
                // Can be -1 when the server sends no length. It is passed to the listener
                // unchanged and makes verifyFile skip the size check.
                long total = response.contentLength;
                inputStream = new BufferedInputStream(response.stream);
                outputStream = new FileOutputStream(editor.getFile(VALUE_INDEX));
                bufferOutputStream = new BufferedOutputStream(outputStream);
                byte[] buffer = new byte[BUFFER_SIZE];
                int len;
                long current = 0;
                // The read happens before cancelled is checked, so one extra chunk can be read and
                // dropped after cancel. Example: a 5000-byte body can arrive as 2048, 2048 and 904
                // bytes, and onProgress then reports 2048, 4096 and 5000 on this worker thread.
                while ((len = inputStream.read(buffer)) != -1 && !cancelled) {
                    bufferOutputStream.write(buffer, 0, len);
                    current += len;
                    if (downloadingListener != null) {
                        downloadingListener.onProgress(current, total);
                    }
                }
                // Flushes the buffer into the editor's file before commit, so the committed entry
                // holds every byte written.
                bufferOutputStream.flush();
                // Aborting drops the partial entry, and control falls through to return null.
                if (cancelled) {
                    editor.abort();
                } else {
                    editor.commit();
                    // Reads the path back from the cache after commit, so an empty file comes back
                    // null and verifyFile reports a save failure.
                    filePath = getCachedFilePath(cache, key);
                    verifyFile(filePath, total);
                    return filePath;
                }
            } catch (IOException e) {
                // Drops the partial entry so a later run does not find a half-written file.
                editor.abort();
                throw new BaseException(e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Timber.e(e);
                    }
                }
                if (bufferOutputStream != null) {
                    try {
                        bufferOutputStream.close();
                    } catch (IOException e) {
                        Timber.e(e);
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        Timber.e(e);
                    }
                }
            }
            // Reached only after a cancelled transfer.
            return null;
        } catch (IOException e) {
            throw new BaseException(e);
        } finally {
            // Closing here releases the cache in every outcome, including when a cached path was
            // returned.
            if (cache != null) {
                try {
                    cache.close();
                } catch (IOException e) {
                    Timber.e(e);
                }
            }
        }
    }

    /**
     * Can be called from any thread, and takes effect before the task starts or at the next chunk
     * boundary.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Opens a GET connection and follows at most five 301 or 302 redirects itself, taking each new
     * URL from the Location header. Any other final code, including a redirect with no Location,
     * ends in BaseException, and the returned stream is the open connection's body.
     */
    static class DefaultDataFetcher implements DataFetcher {

        @Override
        public Response fetch(String url) throws BaseException {
            try {
                URL httpUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();
                // Only this first connection has automatic redirects turned off, and connections
                // opened in the loop keep the class-wide default.
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("GET");
                int responseCode = conn.getResponseCode();
                int maxRedirectCount = 5;
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    // Example: a 302 to a second URL that answers 200 breaks out after one pass,
                    // while a 404 passes through all five turns unchanged and then fails below.
                    for (int i = 0; i < maxRedirectCount; i++) {
                        if (HttpURLConnection.HTTP_MOVED_TEMP == responseCode || responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
                            String newUrl = conn.getHeaderField("Location");
                            if (newUrl != null && !newUrl.isEmpty()) {
                                url = newUrl;
                                conn.disconnect();
                                conn = (HttpURLConnection) new URL(url).openConnection();
                                responseCode = conn.getResponseCode();
                                if (responseCode == HttpURLConnection.HTTP_OK) {
                                    break;
                                }
                            }
                        }
                    }
                }
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    conn.disconnect();
                    throw new BaseException("获取数据错误");
                }
                // getResponseCode has already connected, so this call does nothing more.
                conn.connect();
                int contentLength = conn.getContentLength();
                return new Response(contentLength, conn.getInputStream());
            } catch (MalformedURLException e) {
                throw new BaseException(e);
            } catch (IOException e) {
                throw new BaseException(e);
            }
        }
    }

    /**
     * The saved file must exist and, when the length is known, match it exactly. For example, total 10240
     * with 8192 bytes saved fails with "文件不完整".
     */
    private void verifyFile(String filePath, long total) throws BaseException {
        if (filePath == null || filePath.length() == 0) {
            throw new BaseException("文件保存失败");
        }
        File file = new File(filePath);
        if (!file.exists()) {
            throw new BaseException("文件保存失败");
        }
        if (total >= 0 && file.length() != total) {
            throw new BaseException("文件不完整");
        }
    }

    /**
     * Carries the length and the open body stream from the fetcher to doDownload, which closes the
     * stream when done.
     */
    static class Response {
        public Response(long contentLength, InputStream stream) {
            this.contentLength = contentLength;
            this.stream = stream;
        }

        long contentLength;
        InputStream stream;
    }

    public interface DataFetcher {
        /**
         * 获取数据
         *
         * @param url 网络地址
         */
        Response fetch(String url) throws BaseException;
    }

    public interface Callback {
        /**
         * 成功回调
         *
         * @param path 下载路径
         */
        void onSuccess(String path);

        /**
         * 失败回调
         *
         * @param e 异常
         */
        void onError(BaseException e);
    }

    /**
     * 获取缓存路径
     */
    private String getCachedFilePath(DiskLruCache cache, String key) throws IOException {
        // An entry that exists but has an empty file is treated as missing, so a zero-byte file is
        // fetched again.
        DiskLruCache.Value value = cache.get(key);
        if (value != null) {
            File file = value.getFile(VALUE_INDEX);
            if (file != null && file.exists() && file.length() > 0) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    public interface OnDownloadingListener {
        /**
         * 下载进度
         *
         * @param current 当前进度
         * @param total   总大小
         */
        void onProgress(long current, long total);
    }

    public interface FileNameGenerator {
        String generate(String url);
    }

    /**
     * Uses the MD5 of the URL as the cache key, so the same URL always reaches the same entry.
     */
    public static class DefaultFileNameGenerator implements FileNameGenerator {

        @Override
        public String generate(String url) {
            return StringUtils.md5(url);
        }

    }

    public static class Builder {

        private String url;
        private String cacheDir;
        private Downloader.DataFetcher dataFetcher;
        private Downloader.OnDownloadingListener listener;
        private Downloader.FileNameGenerator fileNameGenerator;

        private boolean forceDownload;

        /**
         * By default it uses the resource folder, MD5 keys and the HTTP fetcher, with no progress
         * listener and forceDownload off.
         */
        public Builder(String url) {
            this.url = url;
            this.cacheDir = Config.RESOURCE_PATH;
            this.fileNameGenerator = new Downloader.DefaultFileNameGenerator();
            this.dataFetcher = new DefaultDataFetcher();
        }

        public Builder setDataFetcher(Downloader.DataFetcher fetcher) {
            this.dataFetcher = fetcher;
            return this;
        }

        public Builder setDownloadingListener(Downloader.OnDownloadingListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setFileNameGenerator(Downloader.FileNameGenerator fileNameGenerator) {
            this.fileNameGenerator = fileNameGenerator;
            return this;
        }

        public Builder setCacheDir(String cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder setForceDownload(boolean forceDownload) {
            this.forceDownload = forceDownload;
            return this;
        }

        public Downloader build() {
            return new Downloader(this);
        }
    }
}
