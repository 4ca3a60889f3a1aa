/*
 * Keeps the state of one update flow, which the update screens reach through the static current
 * instance and talk to over the default EventBus. download must run first: it stores the
 * application context that start, getApkFile and install use, claims the current slot and
 * registers for events. Screen events then trigger startDownload on the main thread. The OkHttp
 * callback runs off that thread; it posts progress and size events directly and sends failure
 * screens and installation back through a main-thread Handler. release is reached by a cancel or
 * close event or by a newer builder taking over; it cancels the call and unregisters.
 */
package com.zalnenia.checkupdate.builder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalnenia.checkupdate.callback.CustomDownloadFailedListener;
import com.zalnenia.checkupdate.callback.CustomDownloadingDialogListener;
import com.zalnenia.checkupdate.callback.CustomInstallListener;
import com.zalnenia.checkupdate.callback.CustomUpdateNoticeDialogListener;
import com.zalnenia.checkupdate.callback.OnCancelListener;
import com.zalnenia.checkupdate.eventBus.CommonEvent;
import com.zalnenia.checkupdate.net.CheckUpdateOkHttpClient;
import com.zalnenia.checkupdate.ui.DownloadFailedActivity;
import com.zalnenia.checkupdate.ui.DownloadingActivity;
import com.zalnenia.checkupdate.ui.UpdateNoticeActivity;
import com.zalnenia.checkupdate.utils.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * An update on offer and how to get it: {@link #download} shows the notice screen; when the user
 * agrees (event 98) the package is downloaded into the download path with progress events, checked
 * against its md5 and handed to the installer. Only one update runs at a time ({@link #current()}).
 */
public class DownloadBuilder {

    /**
     * Event codes carried by CommonEvent; this class acts on 98, 104 and 105 and posts 100, 101
     * and 103.
     */
    public static final int EVENT_START_DOWNLOAD = 98;
    public static final int EVENT_PROGRESS = 100;
    public static final int EVENT_DONE = 101;
    public static final int EVENT_FAILED = 102;
    public static final int EVENT_TOTAL_SIZE = 103;
    public static final int EVENT_CANCEL = 104;
    public static final int EVENT_CLOSE = 105;

    /**
     * Read and written only under the class lock, in current, download and release.
     */
    private static DownloadBuilder current;

    private final RequestUpdateBuilder requestUpdateBuilder;
    private UpdateInfo updateInfo;
    private boolean forceUpdate;
    private String downloadUrl;
    private CustomUpdateNoticeDialogListener customUpdateNoticeDialogListener;
    private CustomDownloadingDialogListener downloadingDialogListener;
    private CustomDownloadFailedListener customDownloadFailedListener;
    private CustomInstallListener customInstallListener;
    /**
     * Set only by download, so download must come before any method that starts a screen or
     * resolves the apk path.
     */
    private Context appContext;
    private Call downloadCall;
    /**
     * Volatile because the OkHttp callback thread clears it while the main thread reads it in
     * startDownload.
     */
    private volatile boolean downloading;

    public DownloadBuilder(RequestUpdateBuilder requestUpdateBuilder) {
        this.requestUpdateBuilder = requestUpdateBuilder;
    }

    /** The update on screen now, or null. */
    public static synchronized DownloadBuilder current() {
        return current;
    }

    public RequestUpdateBuilder getRequestUpdateBuilder() {
        return requestUpdateBuilder;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public DownloadBuilder setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
        return this;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public DownloadBuilder setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        return this;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public DownloadBuilder setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public CustomUpdateNoticeDialogListener getCustomUpdateNoticeDialogListener() {
        return customUpdateNoticeDialogListener;
    }

    public DownloadBuilder setCustomUpdateNoticeDialogListener(CustomUpdateNoticeDialogListener listener) {
        this.customUpdateNoticeDialogListener = listener;
        return this;
    }

    public CustomDownloadingDialogListener getDownloadingDialogListener() {
        return downloadingDialogListener;
    }

    public DownloadBuilder setDownloadingDialogListener(CustomDownloadingDialogListener listener) {
        this.downloadingDialogListener = listener;
        return this;
    }

    public CustomDownloadFailedListener getCustomDownloadFailedListener() {
        return customDownloadFailedListener;
    }

    public DownloadBuilder setCustomDownloadFailedListener(CustomDownloadFailedListener listener) {
        this.customDownloadFailedListener = listener;
        return this;
    }

    public DownloadBuilder setCustomInstallListener(CustomInstallListener listener) {
        this.customInstallListener = listener;
        return this;
    }

    /** The cancel callback of the dialogs (the request's). */
    public OnCancelListener getDialogCancelListener() {
        return requestUpdateBuilder.getOnCancelListener();
    }

    /** Shows the update notice; the download starts when the user agrees. */
    public void download(Context context) {
        // The application context is kept rather than the caller's, since it outlives the calling
        // screen and is used later to start screens.
        appContext = context.getApplicationContext();
        synchronized (DownloadBuilder.class) {
            // A different builder that is still current is released first, which cancels its
            // download and unregisters it, so only one flow reacts to events.
            if (current != null && current != this) {
                current.release();
            }
            current = this;
        }
        // EventBus throws if the same subscriber registers twice, so the check covers download
        // being called again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        start(UpdateNoticeActivity.class);
    }

    /** Ends this update: no more events, the download (if any) is cancelled. */
    public void release() {
        // Every step checks state first, so a second release, or one before download, changes
        // nothing further.
        if (downloadCall != null) {
            downloadCall.cancel();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        synchronized (DownloadBuilder.class) {
            // The slot is cleared only if it still holds this builder, so a builder released after
            // being replaced leaves its successor in place.
            if (current == this) {
                current = null;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent<?> event) {
        switch (event.getCode()) {
            case EVENT_START_DOWNLOAD:
                startDownload();
                break;
            // Cancel and close both end the flow; the base screen finishes itself on the same two
            // codes.
            case EVENT_CANCEL:
            case EVENT_CLOSE:
                release();
                break;
            default:
                break;
        }
    }

    private void start(Class<?> activity) {
        Intent intent = new Intent(appContext, activity);
        // NEW_TASK is required when an activity is started from a non-activity context such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    /** The package file: download path + "update_" + version code + ".apk". */
    public File getApkFile() {
        String dir = requestUpdateBuilder.getDownloadPath();
        // An empty path falls back to the app cache directory; version code 42 gives
        // <cache>/update_42.apk, and no update info gives update_0.apk.
        if (TextUtils.isEmpty(dir)) {
            dir = appContext.getCacheDir().getAbsolutePath() + "/";
        }
        int version = updateInfo == null ? 0 : updateInfo.getVersionCode();
        return new File(dir, "update_" + version + ".apk");
    }

    private void startDownload() {
        // Returns when there is no URL, or when a call exists, is not cancelled and is still
        // marked downloading, so a repeated start event does not begin a second download.
        if (TextUtils.isEmpty(downloadUrl) || (downloadCall != null && !downloadCall.isCanceled() && downloading)) {
            return;
        }
        final File apk = getApkFile();
        // A file already on disk whose md5 matches, or any existing file when no md5 is known, is
        // installed at once with no network request.
        if (apk.exists() && md5Matches(apk)) {
            install(apk);
            return;
        }
        start(DownloadingActivity.class);
        final Handler main = new Handler(Looper.getMainLooper());
        downloadCall = CheckUpdateOkHttpClient.getHttpClient().newCall(new Request.Builder().url(downloadUrl).build());
        // Set before enqueue so that a second start event arriving before the callback sees the
        // download as running.
        downloading = true;
        downloadCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                downloading = false;
                // A failure caused by a cancel opens no failure screen; only other errors do.
                if (!call.isCanceled()) {
                    main.post(() -> failed());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response body on every path, early returns
                // included.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        main.post(() -> failed());
                        return;
                    }
                    // OkHttp reports -1 when the server sends no length, and that value is posted
                    // unchanged.
                    postSticky(EVENT_TOTAL_SIZE, body.contentLength());
                    File parent = apk.getParentFile();
                    // The mkdirs result is not checked; if the folder cannot be made, opening the
                    // file throws an IOException, which is handled below.
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    long done = 0;
                    long lastPosted = 0;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apk)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            // Progress is posted once per 64 KiB (65536 bytes) of growth; with
                            // full 8 KiB reads, every eighth read posts.
                            if (done - lastPosted >= 64 * 1024) {
                                lastPosted = done;
                                post(EVENT_PROGRESS, done);
                            }
                        }
                    }
                    // A final post reports the exact total, since the last chunk rarely lands on a
                    // 64 KiB step.
                    post(EVENT_PROGRESS, done);
                    // On an md5 mismatch the downloaded file is deleted, so the next start event
                    // downloads it again instead of reusing it.
                    if (!md5Matches(apk)) {
                        apk.delete();
                        main.post(() -> failed());
                        return;
                    }
                    // Posted from the callback thread; subscribers in MAIN mode still receive it
                    // on the main thread.
                    post(EVENT_DONE, null);
                    // Installation is handed back to the main thread through the Handler, as the
                    // failure screen is.
                    main.post(() -> install(apk));
                } catch (IOException e) {
                    // An I/O error, including one from a cancel during reading, deletes the
                    // incomplete file; the failure screen opens only if the call was not
                    // cancelled.
                    apk.delete();
                    if (!call.isCanceled()) {
                        main.post(() -> failed());
                    }
                } finally {
                    // Cleared on every outcome so that a later start event can try again.
                    downloading = false;
                }
            }
        });
    }

    private boolean md5Matches(File apk) {
        String md5 = updateInfo == null ? null : updateInfo.getMd5();
        // An unknown md5 counts as a match, so the file is accepted without a check; otherwise the
        // comparison ignores case, so "AB12" matches "ab12".
        return TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(AppUtils.getFileMd5(apk));
    }

    private void failed() {
        start(DownloadFailedActivity.class);
    }

    private void install(File apk) {
        // Passes on the app's install listener, which is null if none was set.
        AppUtils.installApk(appContext, apk, customInstallListener);
    }

    private static void post(int code, Object data) {
        CommonEvent<Object> event = new CommonEvent<>();
        event.setSuccess(true);
        event.setCode(code);
        event.setData(data);
        EventBus.getDefault().post(event);
    }

    /**
     * The sticky copy stays on the bus until a newer one replaces it, so a screen that subscribes
     * with sticky = true gets the last total size when it registers.
     */
    private static void postSticky(int code, Object data) {
        CommonEvent<Object> event = new CommonEvent<>();
        event.setSuccess(true);
        event.setCode(code);
        event.setData(data);
        EventBus.getDefault().postSticky(event);
    }
}
