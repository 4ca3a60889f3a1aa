/*
 * A list row that shows one download, starts, pauses, resumes, restarts or opens it, and keeps its
 * widgets in step with the download's row in the download provider. setFile binds a DownloadFile,
 * draws the row from its status and, for started but unfinished downloads, registers a
 * DownloadObserver on that download's content URI. The observer posts MSG_UPDATE messages to the
 * main-thread handler, which copies the new values into the file and redraws. Taps on the status
 * icon act on the current status, and startDownload or restartDownload replace the observer so
 * only one is registered per item at a time.
 */
package com.allalix.downloadmanager.view;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.allalix.downloadmanager.DownloadContract;
import com.allalix.downloadmanager.DownloadManager;
import com.allalix.downloadmanager.DownloadObserver;
import com.allalix.downloadmanager.R;
import com.allalix.yxrequest.exam.entity.DownloadFile;
import com.allalix.exam.schoolNotice.entity.AttachmentFileMethod;
import com.allalix.exam.schoolNotice.entity.FileType;
import com.allalix.log.EventLogger;
import com.allalix.permission.PermissionRequester;
import com.allalix.permission.callback.PermissionGrantedCallback;
import com.allalix.utils.DateUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 下载列表Item
 */

public class DownloadListItem extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "DownloadObserver";
    private TextView statusText;
    private ImageView statusIcon;
    private ImageView fileTypeIcon;
    private TextView fileNameText;
    private ProgressBar progressBar;
    private RelativeLayout downloadingLayout;
    private TextView downloadingStatusText;
    private TextView downloadSizeText;
    private RelativeLayout downloadedLayout;
    private TextView dayText;
    private TextView hourText;
    private TextView totalSizeText;
    private ContentResolver contentResolver;
    private DownloadManager downloadManager;
    private boolean enabled = false;
    private DownloadFile file;
    /**
     * Id of the download this row tracks; set from the bound file in setFile for any status other
     * than 32, and replaced by the id enqueue returns in startDownload.
     */
    private long downloadId;
    // 无法断点续传标志
    private boolean cannotResume = true;
    private DownloadListener listener;
    /**
     * The single observer this item has registered with the content resolver, or null; every code
     * path that registers a new one calls unregisterObserver first, so a reused row never listens
     * to two downloads.
     */
    private DownloadObserver observer;
    /**
     * Bound to the main looper so observer updates can touch views directly, whichever thread the
     * observer is notified on.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // status update posted by DownloadObserver
                case DownloadObserver.MSG_UPDATE:
                    DownloadObserver.UpdateInfo info = (DownloadObserver.UpdateInfo) msg.obj;
                    // Updates for any other id are dropped, so a message still queued for a
                    // download the row no longer shows cannot overwrite the current file.
                    if (info.getDownloadId() == downloadId) {
                        file.setStatus(info.getStatus());
                        file.setLocalPath(info.getLocalPath());
                        file.setCurrentSize(info.getCurrentSize());
                        file.setTotalSize(info.getTotalSize());
                        file.setDownloadId(info.getDownloadId());
                        file.setAttribute(FileType.getFileTypeValue(info.getAttribute()));
                        file.setLastModifyTime(info.getLastModifyTime());
                        // The switch reads the status just copied from the update, so the file and
                        // the widgets always agree after a message.
                        switch (file.getStatus()) {
                            // paused
                            case DownloadManager.STATUS_PAUSED:
                                EventLogger.debug(TAG, "Paused");
                                downloadingLayout.setVisibility(VISIBLE);
                                downloadedLayout.setVisibility(GONE);
                                if (progressBar.getVisibility() != VISIBLE) {
                                    progressBar.setVisibility(VISIBLE);
                                }
                                progressBar.setMax(100);
                                // Percentage of bytes so far over total; for example 512 of 2048
                                // bytes gives 512f / 2048 * 100 = 25. The float cast keeps the
                                // division from truncating to 0.
                                progressBar.setProgress((int) (((float) file.getCurrentSize()) / file.getTotalSize() * 100));
                                statusIcon.setImageResource(R.drawable.icon_download);
                                statusText.setText("继续");
                                downloadingStatusText.setText("暂停中");
                                downloadSizeText.setVisibility(VISIBLE);
                                downloadSizeText.setText(getResources().getString(R.string.download_file_size, String.valueOf(AttachmentFileMethod.formatFileSize(file.getCurrentSize())), String.valueOf(AttachmentFileMethod.formatFileSize(file.getSize()))));
                                break;

                            // successful
                            case DownloadManager.STATUS_SUCCESSFUL:
                                EventLogger.debug(TAG, "Successfully");
                                downloadingLayout.setVisibility(GONE);
                                downloadedLayout.setVisibility(VISIBLE);
                                if (progressBar.getVisibility() == VISIBLE) {
                                    progressBar.setVisibility(GONE);
                                }
                                statusText.setText(getResources().getString(R.string.download_open));
                                statusIcon.setImageResource(R.drawable.icon_download_open);
                                dayText.setText(DateUtils.formatDate(file.getLastModifyTime(), "MM月dd日"));
                                hourText.setText(DateUtils.formatDate(file.getLastModifyTime(), "HH:mm:ss"));
                                // A finished download sends nothing more worth showing, so the
                                // observer is released here and the row stops listening.
                                unregisterObserver();
                                break;

                            // running
                            case DownloadManager.STATUS_RUNNING:
                                EventLogger.debug(TAG, "Running currentSize == " + file.getCurrentSize() + ",totalSize == " + file.getTotalSize());
                                downloadingLayout.setVisibility(VISIBLE);
                                downloadedLayout.setVisibility(GONE);
                                if (progressBar.getVisibility() != VISIBLE) {
                                    progressBar.setVisibility(VISIBLE);
                                }
                                progressBar.setMax(100);
                                progressBar.setProgress((int) (((float) file.getCurrentSize()) / file.getTotalSize() * 100));
                                statusIcon.setImageResource(R.drawable.icon_download_pause);
                                statusText.setText("暂停");
                                downloadingStatusText.setText("下载中");
                                downloadSizeText.setVisibility(VISIBLE);
                                downloadSizeText.setText(getResources().getString(R.string.download_file_size, String.valueOf(AttachmentFileMethod.formatFileSize(file.getCurrentSize())), String.valueOf(AttachmentFileMethod.formatFileSize(file.getSize()))));
                                break;

                            // failed
                            case DownloadManager.STATUS_FAILED:
                                EventLogger.debug(TAG, "Failed");
                                // The failure toast and the reset to a retry state run one second
                                // later through the view's own message queue, not at once.
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(DownloadListItem.this.getContext(), "下载失败请重试", Toast.LENGTH_SHORT).show();
                                        downloadingLayout.setVisibility(GONE);
                                        downloadedLayout.setVisibility(GONE);
                                        totalSizeText.setVisibility(VISIBLE);
                                        totalSizeText.setText(AttachmentFileMethod.formatFileSize(file.getSize()));
                                        statusIcon.setImageResource(R.drawable.icon_download);
                                        statusText.setText(getResources().getString(R.string.download_retry));
                                    }
                                }, 1000);
                                break;

                            default:
                                break;
                        }
                    }
                    break;
            }
        }
    };

    public DownloadListItem(Context context) {
        this(context, null);
    }

    public DownloadListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so the child views and the DownloadManager exist before any
     * setter can be called.
     */
    public DownloadListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflates with attachToRoot true, so the layout's children become children of this
        // LinearLayout and findViewById below searches them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_download_list_item, this, true);
        statusText = (TextView) findViewById(R.id.tv_download_status);
        statusIcon = (ImageView) findViewById(R.id.iv_download_status);
        statusIcon.setOnClickListener(this);
        fileTypeIcon = (ImageView) findViewById(R.id.iv_file_type);
        fileNameText = (TextView) findViewById(R.id.tv_file_name);
        progressBar = (ProgressBar) findViewById(R.id.pb_downloading);
        downloadingLayout = (RelativeLayout) findViewById(R.id.downloading_rl);
        downloadingStatusText = (TextView) findViewById(R.id.downloading_status_tv);
        downloadSizeText = (TextView) findViewById(R.id.tv_download_size);
        downloadedLayout = (RelativeLayout) findViewById(R.id.downloaded_rl);
        dayText = (TextView) findViewById(R.id.time_day_tv);
        hourText = (TextView) findViewById(R.id.time_hour_tv);
        totalSizeText = (TextView) findViewById(R.id.total_size_tv);
        // Uses the application context's resolver so observer registrations do not depend on the
        // activity that inflated the row.
        contentResolver = getContext().getApplicationContext().getContentResolver();
        downloadManager = new DownloadManager(contentResolver, getContext().getPackageName());
    }

    /**
     * Chooses how a failed download is retried in onClick: true, the default, restarts it from the
     * start; false asks the manager to resume it.
     */
    public void setCannotResumeFlag(boolean enabled) {
        cannotResume = enabled;
    }

    /**
     * Can be called again on a reused row; the old observer is dropped first, then each status
     * branch sets every widget it depends on. A null file leaves the row and its observer
     * unchanged.
     */
    public void setFile(DownloadFile file) {
        if (file == null) {
            return;
        }

        unregisterObserver();
        this.file = file;
        fileNameText.setText(this.file.getName());
        fileTypeIcon.setImageResource(AttachmentFileMethod.getFileIconRes(this.file.getName()));

        // everything except "not started" (32) and "successful" (8)
        if (this.file.getStatus() != 32 &&
                this.file.getStatus() != DownloadManager.STATUS_SUCCESSFUL) {
            downloadId = this.file.getDownloadId();
            // Pending is drawn like running because both can be paused from the icon.
            if (this.file.getStatus() == DownloadManager.STATUS_RUNNING ||
                    this.file.getStatus() == DownloadManager.STATUS_PENDING) {
                downloadingLayout.setVisibility(VISIBLE);
                downloadedLayout.setVisibility(GONE);
                totalSizeText.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);
                downloadSizeText.setVisibility(VISIBLE);
                progressBar.setMax(100);
                progressBar.setProgress((int) (((float) this.file.getCurrentSize()) / this.file.getTotalSize() * 100));
                statusIcon.setImageResource(R.drawable.icon_download_pause);
                statusText.setText(getResources().getString(R.string.download_pause));
                downloadSizeText.setText(getResources().getString(R.string.download_file_size, String.valueOf(AttachmentFileMethod.formatFileSize(this.file.getCurrentSize())), String.valueOf(AttachmentFileMethod.formatFileSize(this.file.getSize()))));
            } else if (this.file.getStatus() == DownloadManager.STATUS_PAUSED) {
                downloadingLayout.setVisibility(VISIBLE);
                downloadedLayout.setVisibility(GONE);
                totalSizeText.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);
                downloadSizeText.setVisibility(VISIBLE);
                progressBar.setMax(100);
                progressBar.setProgress((int) (((float) this.file.getCurrentSize()) / this.file.getTotalSize() * 100));
                statusIcon.setImageResource(R.drawable.icon_download);
                statusText.setText(getResources().getString(R.string.download_resume));
                downloadingStatusText.setText("暂停中");
                downloadSizeText.setText(getResources().getString(R.string.download_file_size, String.valueOf(AttachmentFileMethod.formatFileSize(this.file.getCurrentSize())), String.valueOf(AttachmentFileMethod.formatFileSize(this.file.getSize()))));
            } else if (this.file.getStatus() == DownloadManager.STATUS_FAILED) {
                downloadingLayout.setVisibility(VISIBLE);
                downloadedLayout.setVisibility(GONE);
                totalSizeText.setVisibility(GONE);
                // INVISIBLE rather than GONE keeps the space these views take, so the failed row
                // keeps the same layout height as a running one.
                progressBar.setVisibility(INVISIBLE);
                downloadSizeText.setVisibility(INVISIBLE);
                downloadingStatusText.setText("下载失败，请重试");
                statusText.setText(getResources().getString(R.string.download_retry));
            }
            DownloadObserver observer = new DownloadObserver(handler);
            observer.setDownloadManager(downloadManager);
            observer.setDownloadId(this.file.getDownloadId());
            // The observer watches only the row URI CONTENT_URI/downloadId, and
            // notifyForDescendants is false, so changes to other downloads do not reach it.
            Uri uri = Uri.parse(DownloadContract.CONTENT_URI.toString() + "/" + downloadId);
            contentResolver.registerContentObserver(uri, false, observer);
            this.observer = observer;
        }

        // Status 32 (not started) shows only the full size and a download icon, and keeps
        // downloadId from whatever was bound before.
        if (this.file.getStatus() == 32) {
            totalSizeText.setVisibility(VISIBLE);
            totalSizeText.setText(AttachmentFileMethod.formatFileSize(this.file.getSize()));
            statusIcon.setImageResource(R.drawable.icon_download);
            statusText.setText(getResources().getString(R.string.download));
        }

        if (this.file.getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
            downloadId = this.file.getDownloadId();
            downloadingLayout.setVisibility(GONE);
            downloadedLayout.setVisibility(VISIBLE);
            totalSizeText.setVisibility(GONE);
            dayText.setText(DateUtils.formatDate(this.file.getLastModifyTime(), "MM月dd日"));
            hourText.setText(DateUtils.formatDate(this.file.getLastModifyTime(), "HH:mm:ss"));
            statusText.setText(getResources().getString(R.string.download_open));
            statusIcon.setImageResource(R.drawable.icon_download_open);
        }
    }

    /**
     * The listener is told the new id after each enqueue in startDownload, so the caller can store
     * it with the file.
     */
    public void setDownloadListener(DownloadListener downloadListener) {
        listener = downloadListener;
    }

    @Override
    public void onClick(View v) {
        // A tap does nothing unless it hit the status icon, a network is available and a file is
        // bound. The network check shows its own toast when it fails. The file's status is not
        // changed here; it changes when the observer reports the manager's new state.
        if (v.getId() == R.id.iv_download_status && isNetworkAvailable() && file != null) {
            switch (file.getStatus()) {
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    // Only the label and icon change at once; the progress views wait for the next
                    // observer update.
                    downloadManager.pauseDownload(downloadId);
                    statusText.setText(getContext().getString(R.string.download_resume));
                    statusIcon.setImageResource(R.drawable.icon_download);
                    break;

                case DownloadManager.STATUS_PAUSED:
                    downloadManager.resumeDownload(downloadId);
                    statusText.setText(getContext().getString(R.string.download_pause));
                    statusIcon.setImageResource(R.drawable.icon_download_pause);
                    break;

                case DownloadManager.STATUS_SUCCESSFUL:
                    openFile();
                    break;

                case DownloadManager.STATUS_FAILED:
                    // With cannotResume, the row is switched back to the downloading layout before
                    // the restart, because a failed row may have hidden it in the delayed failure
                    // handler.
                    if (cannotResume) {
                        totalSizeText.setVisibility(GONE);
                        downloadingLayout.setVisibility(VISIBLE);
                        downloadedLayout.setVisibility(GONE);
                        downloadManager.restartDownload(file.getDownloadId());
                    } else {
                        downloadManager.resumeDownload(file.getDownloadId());
                    }
                    statusText.setText(getContext().getString(R.string.download_pause));
                    statusIcon.setImageResource(R.drawable.icon_download_pause);
                    break;

                case 32:
                    downloadingLayout.setVisibility(VISIBLE);
                    downloadedLayout.setVisibility(GONE);
                    totalSizeText.setVisibility(GONE);
                    // Shows 0.0B of the full size before any byte arrives. The download itself
                    // only starts in startDownload, once the storage permission is granted.
                    downloadSizeText.setText(getResources().getString(R.string.download_file_size, "0.0B", String.valueOf(AttachmentFileMethod.formatFileSize(file.getSize()))));
                    downloadingStatusText.setText("下载中");
                    statusIcon.setImageResource(R.drawable.icon_download_pause);
                    statusText.setText(getContext().getString(R.string.download_pause));
                    requestStoragePermission();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Returns true only when the system reports an active network that is available; in every
     * other case, including a missing ConnectivityManager, it shows the network error toast and
     * returns false.
     */
    private boolean isNetworkAvailable() {
        boolean connectionAuth = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            showNetworkError();
        } else {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                connectionAuth = true;
            } else {
                showNetworkError();
            }
        }
        return connectionAuth;
    }

    /**
     * Needs the view's context to be a FragmentActivity for the cast to succeed. startDownload
     * runs only from onGranted; if the permission is refused, nothing is enqueued and the row
     * keeps its downloading look.
     */
    private void requestStoragePermission() {
        PermissionRequester.with((FragmentActivity) getContext()).permission("android.permission.WRITE_EXTERNAL_STORAGE").request(new PermissionGrantedCallback() {
            @Override
            public void onGranted() {
                startDownload();
            }
        });
    }

    private void startDownload() {
        Uri uri = Uri.parse(file.getUrl());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // getName keeps only the last path part, so a name like "../x.pdf" becomes "x.pdf"; a name
        // that is just ".." survives this and is caught by the directory check below.
        String fileName = new File(file.getName()).getName();
        File destination = new File(downloadDir, fileName);
        if (!isInsideDirectory(downloadDir, destination)) {
            EventLogger.debug(TAG, "Invalid download file name: " + file.getName());
            return;
        }
        // An older file with the same name is renamed to the current millisecond count followed by
        // the name, so the new download can take the plain name.
        if (destination.exists()) {
            destination.renameTo(new File(downloadDir, System.currentTimeMillis() + fileName));
        }
        request.setDestinationUri(Uri.fromFile(destination));
        request.setTitle((CharSequence) file.getName());
        request.setMimeType(FileType.getFileTypeName(file.getAttribute()));
        request.setFileId(file.getId());
        request.setNotificationVisible(false);
        request.addRequestHeader("Connection", "keep-alive");
        // enqueue returns the new row id; it replaces downloadId before the listener and the new
        // observer use it.
        downloadId = downloadManager.enqueue(request);
        if (listener != null) {
            listener.onDownloadIdAssigned(downloadId);
        }
        // Dropping the old observer before registering the new one keeps the single-observer rule,
        // even when the row was bound to an earlier download.
        unregisterObserver();

        DownloadObserver observer = new DownloadObserver(handler);
        observer.setDownloadId(downloadId);
        observer.setDownloadManager(downloadManager);
        Uri downloadUri = Uri.parse(DownloadContract.CONTENT_URI.toString() + "/" + downloadId);
        contentResolver.registerContentObserver(downloadUri, false, observer);
        this.observer = observer;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The separator on the base
     * stops a sibling folder with a longer name from matching. For example, /sdcard/Download/x.pdf
     * starts with "/sdcard/Download/", but /sdcard/Downloads2/x.pdf does not. If resolving a path
     * fails, the target is rejected.
     */
    private static boolean isInsideDirectory(File dir, File target) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The local path is stored as a URI string, so it is parsed and only its path part is used to
     * build the File.
     */
    private void openFile() {
        Uri path = Uri.parse(file.getLocalPath());
        Uri uri = getFileUri(new File(path.getPath()));
        try {
            // Opens the file read-only and closes it at once, only to find out whether it still
            // exists and can be read before handing it to another app.
            ParcelFileDescriptor target = contentResolver.openFileDescriptor(uri, "r");
            target.close();
        } catch (FileNotFoundException ex) {
            EventLogger.error(TAG, "Failed to open download " + file.getDownloadId(), ex);
            // Restore download
            Toast.makeText(getContext(), "文件被移除或者损坏，正在重新下载...", Toast.LENGTH_LONG).show();
            // A missing file restarts the same download and returns, so no viewer is launched for
            // a file that is not there.
            restartDownload();
            EventLogger.debug("DownloadItem", "下载文件的downloadId == " + file.getDownloadId());
            return;
        } catch (IOException e) {
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The MIME type comes from the text after the last dot. With no dot, lastIndexOf returns
        // -1, so the whole name is passed in.
        String type = AttachmentFileMethod.getMimeType(file.getName().substring(file.getName().lastIndexOf(".") + 1));
        EventLogger.debug(TAG, "type == " + type + ",uri == " + path);
        intent.setDataAndType(uri, type);

        // From API 24 the Intent carries a content URI, so the receiving app needs a temporary
        // read grant. Below that, a plain file URI is used and NEW_TASK is added instead.
        if (Build.VERSION.SDK_INT >= 24) {
            //临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // If no installed app handles the type, a toast is shown instead of crashing.
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), "sorry附件不能打开，请下载相关软件~", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Content URIs from FileProvider only resolve if the authority string matches a provider the
     * app declares and the file lies under one of its configured paths.
     */
    public Uri getFileUri(File file) {
        if (file == null) {
            throw new IllegalArgumentException();
        }

        // 7.0以上 以Content Uri的形式来访问文件
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(getContext(), "com.allalix.hfs4p.fileprovider", file);
        } else {
            // 7.0以下 以File Uri的形式来访问文件
            return Uri.fromFile(file);
        }
    }

    /**
     * A new observer is always registered, because a successful download has already unregistered
     * the old one and would otherwise get no progress updates after the restart.
     */
    private void restartDownload() {
        downloadManager.restartDownload(file.getDownloadId());
        unregisterObserver();
        DownloadObserver observer = new DownloadObserver(handler);
        observer.setDownloadId(downloadId);
        observer.setDownloadManager(downloadManager);
        Uri uri = Uri.parse(DownloadContract.CONTENT_URI.toString() + "/" + downloadId);
        contentResolver.registerContentObserver(uri, false, observer);
        this.observer = observer;
    }

    /**
     * Safe to call at any time: release the observer, detach it from the resolver, then clear the
     * field so later calls do nothing.
     */
    private void unregisterObserver() {
        if (observer != null) {
            observer.release();
            contentResolver.unregisterContentObserver(observer);
            observer = null;
        }
    }

    private void showNetworkError() {
        Toast.makeText(getContext(), getContext().getString(R.string.error_msg_network), Toast.LENGTH_SHORT).show();
    }

    /**
     * Lets the owner learn the id assigned to a newly enqueued download.
     */
    public interface DownloadListener {
        void onDownloadIdAssigned(long downloadId);
    }

    /**
     * Reads the first row of a query filtered by this id into a new DownloadFile. Both size and
     * totalSize come from the total_size column. Returns null when the cursor is null or empty,
     * and closes the cursor in both cases.
     */
    public DownloadFile queryFile(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);

        DownloadFile info = null;
        if (cursor != null && cursor.moveToFirst()) {
            info = new DownloadFile();
            info.setCurrentSize(cursor.getLong(cursor.getColumnIndex("bytes_so_far")));
            info.setSize(cursor.getLong(cursor.getColumnIndex("total_size")));
            info.setTotalSize(cursor.getLong(cursor.getColumnIndex("total_size")));
            info.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            info.setAttribute(FileType.getFileTypeValue(cursor.getString(cursor.getColumnIndex("media_type"))));
            info.setDownloadId(downloadId);
            info.setLocalPath(cursor.getString(cursor.getColumnIndex("local_uri")));
            info.setName(cursor.getString(cursor.getColumnIndex("title")));
            info.setLastModifyTime(cursor.getLong(cursor.getColumnIndex("last_modified_timestamp")));
        }
        if (cursor != null) {
            cursor.close();
        }
        return info;
    }
}
