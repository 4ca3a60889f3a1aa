package com.allalix.downloadmanager;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.allalix.exam.schoolNotice.entity.FileType;
import com.allalix.hfs.room.student.impl.DownloadFileDbImpl;
import com.allalix.yxrequest.YxServerAPI;
import com.allalix.yxrequest.exam.entity.DownloadFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's own downloads (a school notice's attachments): each request is fetched on a background thread through
 * the app's HTTP client into its destination file. A download can be paused, resumed from the bytes it has and
 * restarted; each change is announced at {@link DownloadContract#CONTENT_URI}/&lt;id&gt;. The states are those of
 * android.app.DownloadManager (1 pending, 2 running, 4 paused, 8 successful, 16 failed), and {@link #query} answers
 * with its column names. The downloads are kept for the life of the process; a finished one is also saved as its
 * file's record in {@link DownloadFileDbImpl}, which the notice's attachment row and the downloaded list read.
 */
public class DownloadManager {

    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_SUCCESSFUL = 8;
    public static final int STATUS_FAILED = 16;
    /** Progress is announced at most this often; each change of state is announced at once. */
    private static final long PROGRESS_INTERVAL_MS = 300;
    private static final String[] COLUMNS = {"_id", "title", "uri", "media_type", "total_size", "bytes_so_far",
            "status", "local_uri", "last_modified_timestamp"};

    private static final Map<Long, Download> DOWNLOADS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

    private final ContentResolver resolver;

    public DownloadManager(ContentResolver resolver, String packageName) {
        this.resolver = resolver;
    }

    /**
     * Starts the download once the caller's turn on the main thread ends, so that an observer it registers for the
     * returned id sees every change, and returns its id.
     */
    public long enqueue(Request request) {
        Download download = new Download(NEXT_ID.getAndIncrement(), request);
        DOWNLOADS.put(download.id, download);
        new Handler(Looper.getMainLooper()).post(() -> start(download, false));
        return download.id;
    }

    /** A pending or running download stops where it is. */
    public void pauseDownload(long... ids) {
        for (long id : ids) {
            Download download = DOWNLOADS.get(id);
            if (download != null && (download.status == STATUS_PENDING || download.status == STATUS_RUNNING)) {
                download.status = STATUS_PAUSED;
                announce(download);
            }
        }
    }

    /** A paused or failed download goes on from the bytes it has. */
    public void resumeDownload(long... ids) {
        for (long id : ids) {
            Download download = DOWNLOADS.get(id);
            if (download != null && (download.status == STATUS_PAUSED || download.status == STATUS_FAILED)) {
                start(download, true);
            }
        }
    }

    /** The download starts again from its first byte. */
    public void restartDownload(long... ids) {
        for (long id : ids) {
            Download download = DOWNLOADS.get(id);
            if (download != null) {
                start(download, false);
            }
        }
    }

    /** One row a download that the query asks for (every download when it names none). */
    public Cursor query(Query query) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (Download d : DOWNLOADS.values()) {
            if (query.ids == null || contains(query.ids, d.id)) {
                cursor.addRow(new Object[]{d.id, d.request.title, d.request.uri, d.request.mimeType, d.total,
                        d.current, d.status, d.request.destination, d.modified});
            }
        }
        return cursor;
    }

    private static boolean contains(long[] ids, long id) {
        for (long each : ids) {
            if (each == id) {
                return true;
            }
        }
        return false;
    }

    private void start(Download download, boolean resume) {
        final int run;
        synchronized (download) {
            if (!resume) {
                download.current = 0;
            }
            download.status = STATUS_PENDING;
            run = ++download.run;
        }
        announce(download);
        WORKERS.execute(() -> fetch(download, run));
    }

    /** Run [run] of the download; it stops when the download is paused or started again meanwhile. */
    private void fetch(Download d, int run) {
        File file = new File(d.request.destination.getPath());
        okhttp3.Request.Builder http = new okhttp3.Request.Builder().url(d.request.uri.toString());
        for (Map.Entry<String, String> header : d.request.headers.entrySet()) {
            http.header(header.getKey(), header.getValue());
        }
        if (d.current > 0) {
            http.header("Range", "bytes=" + d.current + "-");
        }
        boolean done = false;
        try (Response response = YxServerAPI.getInstance().getClient().newCall(http.build()).execute()) {
            synchronized (d) {
                if (run != d.run || d.status != STATUS_PENDING) {
                    return;
                }
                d.status = STATUS_RUNNING;
            }
            announce(d);
            ResponseBody body = response.body();
            if (response.isSuccessful() && body != null) {
                // a server that ignores the range sends the whole file again
                if (response.code() != 206) {
                    d.current = 0;
                }
                d.total = body.contentLength() < 0 ? -1 : d.current + body.contentLength();
                File folder = file.getParentFile();
                if (folder != null) {
                    folder.mkdirs();
                }
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, d.current > 0)) {
                    byte[] buffer = new byte[8192];
                    long announced = SystemClock.uptimeMillis();
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        if (run != d.run || d.status != STATUS_RUNNING) {
                            return;
                        }
                        out.write(buffer, 0, n);
                        d.current += n;
                        if (SystemClock.uptimeMillis() - announced >= PROGRESS_INTERVAL_MS) {
                            announced = SystemClock.uptimeMillis();
                            announce(d);
                        }
                    }
                }
                done = true;
            }
        } catch (IOException e) {
            // the download fails below
        }
        synchronized (d) {
            if (run != d.run || d.status == STATUS_PAUSED) {
                return;
            }
            d.status = done ? STATUS_SUCCESSFUL : STATUS_FAILED;
            if (done) {
                d.total = d.current;
            }
            d.modified = System.currentTimeMillis();
        }
        if (done) {
            keep(d);
        }
        announce(d);
    }

    /** Saves a finished download under its file's id, as the attachment's downloaded record. */
    private static void keep(Download d) {
        DownloadFile file = new DownloadFile();
        file.setId(d.request.fileId);
        file.setName(String.valueOf(d.request.title));
        file.setUrl(d.request.uri.toString());
        file.setAttribute(FileType.getFileTypeValue(d.request.mimeType));
        file.setSize(d.total);
        file.setTotalSize(d.total);
        file.setCurrentSize(d.current);
        file.setStatus(STATUS_SUCCESSFUL);
        file.setLocalPath(d.request.destination.toString());
        file.setLastModifyTime(d.modified);
        DownloadFileDbImpl.INSTANCE.saveFile(file);
    }

    private void announce(Download download) {
        resolver.notifyChange(Uri.parse(DownloadContract.CONTENT_URI + "/" + download.id), null);
    }

    /** What to download, where to and under which title and type. */
    public static class Request {
        private final Uri uri;
        private Uri destination;
        private CharSequence title;
        private String mimeType;
        private String fileId;
        private final Map<String, String> headers = new LinkedHashMap<>();

        public Request(Uri uri) {
            this.uri = uri;
        }

        /** A file uri. */
        public Request setDestinationUri(Uri destination) {
            this.destination = destination;
            return this;
        }

        public Request setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Request setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        /** The id of the file's record that the finished download is saved as. */
        public Request setFileId(String fileId) {
            this.fileId = fileId;
            return this;
        }

        /** This manager shows no notification; its callers ask for none. */
        public Request setNotificationVisible(boolean visible) {
            return this;
        }

        public Request addRequestHeader(String header, String value) {
            headers.put(header, value);
            return this;
        }
    }

    /** Which downloads {@link #query} answers with. */
    public static class Query {
        private long[] ids;

        public Query setFilterById(long... ids) {
            this.ids = ids;
            return this;
        }
    }

    private static final class Download {
        final long id;
        final Request request;
        volatile int status;
        volatile long current;
        volatile long total = -1;
        volatile long modified;
        /** Counts the starts: a fetch of an older start stops. */
        int run;

        Download(long id, Request request) {
            this.id = id;
            this.request = request;
        }
    }
}
