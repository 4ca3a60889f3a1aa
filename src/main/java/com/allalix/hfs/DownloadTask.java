/*
 * Decides a download's file name and whether it is an APK, then runs the download as an AsyncTask
 * with a progress dialog. Callers configure the task through the setters and call download() once.
 * download() may reuse an existing file, or check the network, permissions and Wi-Fi before
 * calling execute(). doInBackground streams the body into a ".tmp" file through a DownloadUtils
 * listener that updates the dialog views created in onPreExecute. onPostExecute then hands the
 * file to the onDownloaded callback, the package installer or a file opener. The dialog's Cancel
 * button sets the shared cancelled flag, which the listener checks between chunks.
 */
package com.allalix.hfs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.hfs.utils.FileCompat;
import com.allalix.hfs.utils.PermissionFunctions;
import com.allalix.hfs.utils.PermissionUtil;
import com.allalix.networkmodule.request.DownloadUtils;
import com.allalix.okhttp.listener.OnDownloadListener;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.utils.FileUtil;
import com.allalix.utils.ListUtils;
import com.allalix.utils.NetWorkStateUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxdnaui.AfdDialogsKt;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class DownloadTask extends AsyncTask<String, Integer, String> {
    public static final String TAG = "DownloadTask";
    public static final String MIME_APK = "application/vnd.android.package-archive";
    /**
     * Only matches the RFC 5987 form with an exact "UTF-8''" or "utf-8''" prefix, and captures
     * everything up to the next ';'.
     */
    public static final Pattern FILENAME_STAR_PATTERN = Pattern.compile(
            "filename\\*\\s*=\\s*(?:UTF-8''|utf-8'')([^;]+)");
    /**
     * Case-insensitive; group 1 holds a quoted value and group 2 an unquoted token ending at ';'
     * or whitespace.
     */
    public static final Pattern FILENAME_PATTERN = Pattern.compile(
            "filename\\s*=\\s*(?:\"([^\"]+)\"|([^;\\s]+))", Pattern.CASE_INSENSITIVE);

    /**
     * 根据 URL、Content-Disposition 与 MIME 确定文件名，并据此判断是否按 APK 处理。
     * <p>
     * 文件名优先从 Content-Disposition 解析，否则由 URL 推断；按 APK 处理时 .bin 后缀会改成 .apk。
     *
     * @param url 下载链接
     * @param contentDisposition 服务端返回的 Content-Disposition，没有可传 null
     * @param mimeType MIME 类型，可带参数；没有可传 ""
     */
    public static DownloadTask create(Context context, String url, String contentDisposition, String mimeType) {
        // Parameters are dropped first so that "application/vnd.android.package-archive;
        // charset=x" still compares equal to MIME_APK.
        String safeMimeType = stripParams(mimeType);
        String fileName = resolveFileName(url, contentDisposition, safeMimeType);
        // The name is resolved before this check, so a ".bin" name that resolveFileName renamed to
        // ".apk" also switches the task into APK mode.
        boolean apkMode = isApkFile(fileName, safeMimeType);
        DownloadTask downloadTask = new DownloadTask(context, apkMode, null);
        return downloadTask.setFileName(fileName);
    }

    /**
     * True for the APK MIME type whatever the name is, or for a name ending in ".apk" in any
     * letter case; a null name with another MIME type gives false.
     */
    public static boolean isApkFile(String fileName, String mimeType) {
        return MIME_APK.equalsIgnoreCase(mimeType)
                || (!TextUtils.isEmpty(fileName) && fileName.toLowerCase(Locale.ROOT).endsWith(".apk"));
    }

    /**
     * "text/html; charset=utf-8" gives "text/html"; null or "" gives "", so callers never receive
     * null.
     */
    public static String stripParams(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        int index = value.indexOf(';');
        return (index >= 0 ? value.substring(0, index) : value).trim();
    }

    /**
     * Returns null when the header is empty or holds no file name, so callers can fall back to the
     * URL.
     */
    public static String parseFileName(String contentDisposition) {
        if (TextUtils.isEmpty(contentDisposition)) {
            return null;
        }
        String fileName = null;
        Matcher starMatcher = FILENAME_STAR_PATTERN.matcher(contentDisposition);
        // The extended filename* form is tried first, so it wins when a header carries both forms.
        if (starMatcher.find()) {
            fileName = starMatcher.group(1);
        } else {
            Matcher matcher = FILENAME_PATTERN.matcher(contentDisposition);
            if (matcher.find()) {
                if (!TextUtils.isEmpty(matcher.group(1))) {
                    fileName = matcher.group(1);
                } else {
                    fileName = matcher.group(2);
                }
            }
        }
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        fileName = fileName.trim();
        // Removes a surrounding pair of quotes still left in the captured value, such as an
        // unterminated quoted token caught by group 2.
        if (fileName.startsWith("\"") && fileName.endsWith("\"") && fileName.length() >= 2) {
            fileName = fileName.substring(1, fileName.length() - 1);
        }
        // Decoding only runs when a '%' is present, and a decode failure keeps the raw text;
        // "a%20b.txt" becomes "a b.txt".
        if (fileName.contains("%")) {
            try {
                fileName = URLDecoder.decode(fileName, "UTF-8");
            } catch (Exception ignored) {
            }
        }
        // Keeps only the part after the last '/' or '\', so "dir/../x.apk" becomes "x.apk" and the
        // name cannot point outside the download directory.
        int index = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        fileName = index >= 0 ? fileName.substring(index + 1) : fileName;
        return fileName.trim();
    }

    /**
     * Uses the header name if there is one, otherwise URLUtil.guessFileName. In APK mode it then
     * forces an ".apk" extension: empty becomes "download.apk", "app.bin" becomes "app.apk", and
     * "app" becomes "app.apk".
     */
    public static String resolveFileName(String url, String contentDisposition, String mimeType) {
        String fileName = parseFileName(contentDisposition);
        if (TextUtils.isEmpty(fileName)) {
            fileName = URLUtil.guessFileName(url, contentDisposition,
                    TextUtils.isEmpty(mimeType) ? null : mimeType);
        }
        if (isApkFile(fileName, mimeType)) {
            if (TextUtils.isEmpty(fileName)) {
                return "download.apk";
            }
            String lowerName = fileName.toLowerCase(Locale.ROOT);
            if (lowerName.endsWith(".bin")) {
                return fileName.substring(0, fileName.length() - 4) + ".apk";
            }
            if (!lowerName.endsWith(".apk")) {
                return fileName + ".apk";
            }
        }
        return fileName;
    }

    public Context context;
    public ProgressBar progressBar;
    public TextView totalSizeView;
    public TextView completeSizeView;
    public TextView percentView;
    public YxAlertDialog dialog;
    /**
     * Written by the dialog's Cancel button on the UI thread and read in onDataChunk on the worker
     * thread, where it stops the transfer, and in onPostExecute, where it blocks opening or
     * installing.
     */
    public boolean cancelled = false;
    public OnDismissDialogListener dismissListener;
    public String fileName;
    /**
     * When set, onPostExecute opens a finished file that neither the callback nor the installer
     * branch handled, including one that finished after a cancel.
     */
    public boolean openOnFailure = false;
    public boolean overwrite = false;
    /**
     * Chooses a per-student folder under the app files directory, and turns on decoding and
     * sanitising of names taken from the URL.
     */
    public boolean useAppDir = false;
    public boolean apkMode = false;
    /**
     * Absolute path set by setDownloadDir; when it is non-empty it takes priority over both
     * default directories.
     */
    public String downloadDir;

    public interface OnDismissDialogListener {
        void onCancel();
    }

    public DownloadTask(Context ctx, OnDismissDialogListener dismissListener) {
        context = ctx;
        this.dismissListener = dismissListener;
    }

    public DownloadTask(Context ctx, boolean apkMode, OnDismissDialogListener dismissListener) {
        context = ctx;
        this.apkMode = apkMode;
        this.dismissListener = dismissListener;
    }

    public DownloadTask setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public DownloadTask setOpenOnFailure(boolean openOnFailure) {
        this.openOnFailure = openOnFailure;
        return this;
    }

    public DownloadTask setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
        return this;
    }

    public DownloadTask setUseAppDir(boolean useAppDir) {
        this.useAppDir = useAppDir;
        return this;
    }

    /**
     * 设置下载目录，为 null 时使用默认目录。
     */
    public DownloadTask setDownloadDir(File dir) {
        downloadDir = dir == null ? null : dir.getAbsolutePath();
        return this;
    }

    /** 下载完成后的回调；设置后跳过默认打开行为。 */
    public Function2<String, String, Unit> onDownloaded;

    /**
     * Must be called at most once per task, because AsyncTask rejects a second execute(). The
     * callback is stored before anything else, so the early-return path and onPostExecute both see
     * it.
     */
    public void download(final String url, Activity activity, Function2<String, String, Unit> onDownloaded) {
        this.onDownloaded = onDownloaded;
        String targetDir = getDownloadDir();
        String targetFileName = getFileName(url);
        // An existing target is reused without a network check or dialog unless overwrite is set.
        // This check does not use the cache-directory fallback that doInBackground applies, and it
        // accepts an empty file.
        if (!TextUtils.isEmpty(targetDir) && !TextUtils.isEmpty(targetFileName)) {
            File targetFile = new File(targetDir + "/" + targetFileName);
            if (targetFile.exists() && !overwrite) {
                onFileReady(targetDir, targetFileName, targetFile);
                return;
            }
        }
        // With no connection only a toast is shown and nothing is executed.
        if (!NetWorkStateUtils.isNetworkConnected(activity)) {
            ToastUtils.showShortText(activity, "很抱歉，您的网络无连接，暂时无法下载~");
        } else {
            PermissionUtil permissionUtil = PermissionUtil.Companion.create(activity);
            permissionUtil.setPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE").checkPermissions(PermissionFunctions.asFunction(() -> {
                // On a non-Wi-Fi connection the user must confirm in a dialog; "继续下载" starts the
                // task, while cancel returns without starting it.
                if (!NetWorkStateUtils.isWifiConnected(activity)) {
                    AfdDialogsKt.showInputDialog(activity, dialogView2a -> {
                        dialogView2a.setContent("下载比较消耗流量，建议您\n在wifi下使用!");
                        boolean cancelable = true;
                        dialogView2a.setCancelable(cancelable);
                        View contentView = dialogView2a.findViewById(R.id.contentTv);
                        TextView contentTv = (TextView) contentView;
                        contentTv.setGravity(Gravity.CENTER);

                        boolean dismissOnClick = true;
                        final String okText = "继续下载";
                        dialogView2a.setOkButton(okText, dismissOnClick, (dld) -> {
                            DownloadTask.this.execute(new String[]{url});
                            return Unit.INSTANCE;
                        });
                        dismissOnClick = true;
                        String cancelText = "取消";
                        dialogView2a.setCancelButton(cancelText, dismissOnClick, (dlg) -> Unit.INSTANCE);
                        return Unit.INSTANCE;
                    }).show();
                } else {
                    DownloadTask.this.execute(new String[]{url});
                }
            }));
        }
    }

    /**
     * Rounds up to two decimals: 1572864 bytes gives "1.5MB", while exactly 1048576 gives 1.0,
     * which is not above 1, so it shows "1024.0KB"; 500 bytes gives "0.49KB".
     */
    public final String formatSize(long totalSize) {
        BigDecimal totalLong = new BigDecimal(totalSize);
        BigDecimal mbSize = new BigDecimal(1024 * 1024);
        float totalMB = totalLong.divide(mbSize, 2, BigDecimal.ROUND_UP).floatValue();
        if (totalMB > 1.0f) {
            return "" + totalMB + "MB";
        }
        BigDecimal kbSize = new BigDecimal(1024);
        float totalKB = totalLong.divide(kbSize, 2, BigDecimal.ROUND_UP).floatValue();
        return "" + totalKB + "KB";
    }

    /**
     * Returns the absolute path of the finished file, or null on any failure, which leaves
     * onPostExecute with nothing to open.
     */
    @Override
    public String doInBackground(String... params) {
        String url = params[0];
        String filePath = getDownloadDir();
        // The cache-directory fallback applies only outside app-dir mode, because that mode's path
        // is always built by getDownloadDir.
        if (TextUtils.isEmpty(filePath) && !useAppDir) {
            filePath = FileUtil.getCacheDirPath(context);
        }
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        String filename = getFileName(url);
        if (TextUtils.isEmpty(filename)) {
            return null;
        }
        File destFile = new File(filePath + "/" + filename);
        // A non-empty existing file counts as done; an empty one is treated as a leftover and
        // downloaded again.
        if (destFile.exists() && destFile.length() > 0 && !overwrite) {
            return destFile.getAbsolutePath();
        }
        if (destFile.exists() && (overwrite || destFile.length() == 0)) {
            destFile.delete();
        }
        // Data is written under a ".tmp" name and only renamed on success, so an interrupted
        // transfer never leaves a partial file under the final name that a later call would reuse.
        File tmpFile = new File(filePath + "/" + filename + ".tmp");
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
        if (downloadTo(url, tmpFile)) {
            tmpFile.renameTo(destFile);
            return destFile.getAbsolutePath();
        }
        tmpFile.delete();
        return null;
    }

    /**
     * Runs on the UI thread before doInBackground and fills the view fields that the listener
     * updates while bytes arrive.
     */
    @Override
    public void onPreExecute() {
        YxAlertDialog.Builder dialogBuilder = new YxAlertDialog.Builder(context);
        // 标题
        dialogBuilder.setTitle(R.string.download);
        // 内容
        View dialogView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_download, null);

        progressBar = (ProgressBar) dialogView.findViewById(R.id.pro_dialog_progress);
        totalSizeView = (TextView) dialogView.findViewById(R.id.tv_dialog_totalsize);
        completeSizeView = (TextView) dialogView.findViewById(R.id.tv_dialog_completesize);
        percentView = (TextView) dialogView.findViewById(R.id.tv_dialog_percent);

        dialogBuilder.setCustomView(dialogView);
        // 取消
        dialogBuilder.setNegativeButton(android.R.string.cancel, (dlg, which) -> {
            // The listener runs before the flag is set and the dialog closes; the flag alone stops
            // the transfer at the next chunk.
            if (dismissListener != null) {
                dismissListener.onCancel();
            }

            cancelled = true;
            dlg.dismiss();
        });
        dialog = dialogBuilder.create();
        // Not cancelable, so Back or an outside tap cannot hide the dialog while the download
        // keeps running.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Returns the result of DownloadUtils.downloadWithListener. The listener keeps its own stream
     * and byte counters, so each call starts from zero. It casts context to Activity to post view
     * updates, so the task must be built with an Activity.
     */
    public final boolean downloadTo(String url, File destFile) {
        OnDownloadListener onDownloadListener = new OnDownloadListener() {
            FileOutputStream outputStream = null;
            int totalSize = 0;
            int downloadedSize = 0;

            @Override
            public boolean onStart() {
                return true;
            }

            @Override
            public void onComplete() {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            @Override
            public boolean onUrlList(List<String> urlList) {
                if (!ListUtils.isEmpty(urlList)) {
                    // 最后一项为文件总大小
                    totalSize = Integer.parseInt(urlList.get(urlList.size() - 1));
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            totalSizeView.setText(formatSize(totalSize));
                        }
                    });
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDataChunk(byte[] data, int length) {
                // Returning false after a cancel tells DownloadUtils to stop delivering chunks.
                if (cancelled) {
                    return false;
                }
                downloadedSize += length;
                final int completeSize = downloadedSize;
                // Computed in float before truncation: 512 of 2048 bytes gives 25.
                final int percent = (int) ((float) completeSize / totalSize * 100);
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        completeSizeView.setText(formatSize(completeSize));
                        percentView.setText(percent + "%");
                        progressBar.setProgress(percent);
                    }
                });

                // A write failure also returns false, which ends the transfer like a cancel does.
                try {
                    outputStream.write(data, 0, length);
                    return true;
                } catch (IOException e) {
                }
                return false;
            }

            @Override
            public boolean onErrorCode(int httpCode) {
                // Only a 200 response continues; any other code returns false before a stream is
                // opened.
                if (httpCode != 200) {
                    return false;
                }
                // Missing parent directories are created first, because FileOutputStream fails
                // when the directory does not exist.
                if (!destFile.exists()) {
                    try {
                        File parent = new File(destFile.getParent());
                        if (!parent.exists()) {
                            parent.mkdirs();
                        }
                        destFile.createNewFile();
                    } catch (IOException e) {
                        return false;
                    }
                }
                try {
                    outputStream = new FileOutputStream(destFile);
                } catch (FileNotFoundException e) {
                    return false;
                }
                return true;
            }
        };
        return DownloadUtils.downloadWithListener(url, 0, onDownloadListener);
    }

    /**
     * Order of choice: explicit downloadDir, then in app-dir mode the external app files path plus
     * "/" plus the student id, otherwise the external cache subdirectory.
     */
    public final String getDownloadDir() {
        if (!TextUtils.isEmpty(downloadDir)) {
            return downloadDir;
        }
        if (useAppDir) {
            return FileUtil.getExternalAppFilesPath(context) + "/" + CommonSPCache.getStudentId();
        }
        return FileUtil.getExternalCacheSubDir(context);
    }

    public final String getFileName(String url) {
        if (!TextUtils.isEmpty(fileName)) {
            if (apkMode && !fileName.toLowerCase(Locale.ROOT).endsWith(".apk")) {
                return fileName + ".apk";
            }
            return fileName;
        }
        String filename;
        // 判断是否包含有查询条件
        if (url.contains("?")) {
            String[] array = url.split("\\?");
            filename = array[0].substring(array[0].lastIndexOf("/") + 1, array[0].length());

        } else {
            // 从路径中获取
            filename = url.substring(url.lastIndexOf("/") + 1, url.length());
        }
        // In app-dir mode the segment is URL-decoded and then cut after any decoded separator, so
        // "a%2Fb.txt" becomes "b.txt". "." and ".." become "", which makes doInBackground return
        // null.
        if (useAppDir) {
            try {
                filename = URLDecoder.decode(filename, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            int index = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
            filename = index >= 0 ? filename.substring(index + 1) : filename;
            if ("..".equals(filename) || ".".equals(filename)) {
                filename = "";
            }
        }
        // An empty name stays empty rather than turning into ".apk".
        if (apkMode && !TextUtils.isEmpty(filename) && !filename.toLowerCase(Locale.ROOT).endsWith(".apk")) {
            filename = filename + ".apk";
        }
        return filename;
    }

    /**
     * The callback receives the directory and the bare name; with no callback the file is opened
     * directly.
     */
    public final void onFileReady(String fileDir, String fileName, File file) {
        if (onDownloaded != null) {
            onDownloaded.invoke(fileDir, fileName);
        } else {
            openFile(file);
        }
    }

    /**
     * Runs on the UI thread with doInBackground's result. A null or empty path only closes the
     * dialog.
     */
    @Override
    public void onPostExecute(String filePath) {
        // After a cancel the dialog has already been dismissed, so this block is skipped.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
            progressBar = null;
        }
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            boolean isApk = filePath.toLowerCase(Locale.ROOT).endsWith(".apk");
            // The callback path is only for non-APK files; an APK always goes to the installer
            // even when onDownloaded is set.
            if (!cancelled && onDownloaded != null && !apkMode && !isApk) {
                onFileReady(file.getParent(), file.getName(), file);
            } else if (!cancelled && (isApk || apkMode)) {
                try {
                    // Sets the file to mode 644 so the installer, which runs as another app, can
                    // read it; a failure is ignored.
                    Runtime.getRuntime().exec(new String[]{"chmod", "644", filePath});
                } catch (Exception ignored) {
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Build.VERSION.SDK_INT >= 24) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(FileCompat.getFileUri(context, file), DownloadTask.MIME_APK);
                    } else {
                        intent.setDataAndType(Uri.fromFile(file), DownloadTask.MIME_APK);
                    }
                    context.startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ToastUtils.showShortText(context, "打开应用安装器失败");
                }
                if (!apkMode) {
                    BaseActivity.clearTask();
                }
            } else if (openOnFailure) {
                // Reached when the download was cancelled, or when no callback is set and the file
                // is not an APK.
                openFile(new File(filePath));
            }
        }
    }

    /**
     * Does nothing for a missing file; otherwise delegates to FileCompat.openFile along with the
     * message text for when opening fails.
     */
    public final void openFile(File file) {
        if (file.exists()) {
            FileCompat.openFile(context, file, "文件打开失败，请下载相关软件~");
        }
    }
}
