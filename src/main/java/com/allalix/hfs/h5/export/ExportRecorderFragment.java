/*
 * Hosts the export-history web page and bridges it to native code. The page calls RecordJs to read
 * the combined list of running and stored export tasks, to open or share a finished PDF, and to
 * cancel the running export. Opening or sharing first asks for storage permissions on the main
 * thread, then marks the task as read in the stored history and reloads the page's list. The
 * fragment registers with ExportTaskManager once the page has loaded and unregisters in onDestroy,
 * so each manager notification reaches refresh.
 */
package com.allalix.hfs.h5.export;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.allalix.hfs.Constants;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.h5.CommonJsInterface;
import com.allalix.hfs.h5.WebFragment;
import com.allalix.hfs.h5.export.entity.ExportTaskEntity;
import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.hfs.utils.FileCompat;
import com.allalix.hfs.utils.PermissionUtil;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.ui.AdvancedWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class ExportRecorderFragment extends WebFragment implements ExportListener {

    public static String EXAM_ID_KEY = "exam_id";

    /**
     * Posts the script call to the main looper so it runs on the UI thread, as WebView requires,
     * whatever thread called refresh; a null webView skips the reload.
     */
    @Override
    public void refresh() {
        if (webView != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {

                @Override
                public void run() {
                    webView.evaluateJavascript("javascript:refreshHistoryData()", null);
                }
            });
        }
    }

    public static class RecordJs extends CommonJsInterface {

        public RecordJs(BaseActivity mActivity, WebView mWebView) {
            super(mActivity, mWebView, null);
        }

        /**
         * Returns JSON of the in-memory tasks (current task, then pending ones in queue order)
         * followed by the history stored in UserInfoSPCache; if the stored value does not parse to
         * a list, only the in-memory tasks are returned.
         */
        @JavascriptInterface
        public String readHistoryData(String data) {
            List<ExportTaskEntity> exportTaskEntities = JsonUtils.fromJson(UserInfoSPCache.getTask(), new TypeToken<List<ExportTaskEntity>>() {
            }.getType());
            ArrayList<ExportTaskEntity> tasks = new ArrayList<>(ExportTaskManager.getInstance().getAllTasks());
            if (exportTaskEntities != null) {
                tasks.addAll(exportTaskEntities);
            }
            return JsonUtils.toJson3(tasks);
        }

        /**
         * Works like openLocalPDF but hands the file to a share chooser; when the JSON does not
         * parse or the file is missing, nothing is shown.
         */
        @JavascriptInterface
        public void printLocalPDF(String json) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                permission(() -> {
                    ExportTaskEntity exportTaskEntity = setReadStatus(json);
                    if (exportTaskEntity != null && new File(exportTaskEntity.getFilePath()).exists()) {
                        printDocument(new File(exportTaskEntity.getFilePath()));
                    }
                    return Unit.INSTANCE;
                });
            });
        }

        /**
         * Requests read and write external-storage permissions; the action runs only from the
         * callback given to checkPermissions, and a null action is skipped.
         */
        private void permission(Function0<Unit> action) {
            PermissionUtil.Companion.create(mActivity).setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .checkPermissions(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        if (action != null) {
                            action.invoke();
                        }
                        return Unit.INSTANCE;
                    }
                });
        }

        /**
         * After the permission callback, marks the task read, then opens its file or shows a toast
         * when the path no longer exists; JSON that does not parse does nothing.
         */
        @JavascriptInterface
        public void openLocalPDF(String data) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {

                permission(() -> {
                    ExportTaskEntity exportTaskEntity = setReadStatus(data);
                    if (exportTaskEntity != null) {
                        final File file = new File(exportTaskEntity.getFilePath());
                        if (file.exists()) {
                            FileCompat.openFile(mActivity, file, "");
                        } else {
                            mActivity.showToast("文件不存在");
                        }
                    }
                    return Unit.INSTANCE;
                });
            });
        }

        /**
         * Runs on the calling thread; stopExport releases the wake lock, empties the queue,
         * refreshes listeners and finishes the recorded export task.
         */
        @JavascriptInterface
        public void cancelExportTask(String data) {
            ExportTaskManager.getInstance().stopExport();
        }

        /**
         * Sets the tapped task's read status to 1 and, if the stored history holds an entry with
         * the same exam id, time and file path, overwrites it and saves the list back. The page is
         * refreshed whenever the JSON parses, even with no match; the result is null only when
         * parsing fails.
         */
        private ExportTaskEntity setReadStatus(String json) {
            List<ExportTaskEntity> exportTaskEntities = JsonUtils.fromJson(UserInfoSPCache.getTask(), new TypeToken<List<ExportTaskEntity>>() {
            }.getType());

            ExportTaskEntity exportTaskEntity = JsonUtils.fromJson(json, ExportTaskEntity.class);
            if (exportTaskEntity != null) {
                exportTaskEntity.setReadStatus(1);
                int index = getIndex(exportTaskEntities, exportTaskEntity);
                if (index != -1 && exportTaskEntities != null) {
                    exportTaskEntities.set(index, exportTaskEntity);
                    UserInfoSPCache.setTask(JsonUtils.toJson3(exportTaskEntities));
                }
                mWebView.evaluateJavascript("javascript:refreshHistoryData()", null);

            }
            return exportTaskEntity;
        }

        /**
         * Scans the whole list without breaking, so the last match wins: matches at positions 1
         * and 3 give 3. A null list or no match gives -1; entries need non-null exam ids and paths
         * for the equals calls.
         */
        private int getIndex(List<ExportTaskEntity> list, ExportTaskEntity targetEntity) {
            int result = -1;
            for (int i = 0; list != null && i < list.size(); i++) {
                if (list.get(i).getExamId().equals(targetEntity.getExamId()) && targetEntity.getTime() == list.get(i).getTime()
                    && targetEntity.getFilePath().equals(list.get(i).getFilePath())) {
                    result = i;
                }
            }
            return result;
        }

        public void printDocument(File pdfFile) {
            if (pdfFile != null) {
                FileCompat.shareFile(mActivity, pdfFile, "请选择一下方式");
            }

        }

    }

    /**
     * addListener ignores a listener already present, so registering on every page finish still
     * adds this fragment once.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        url = Constants.mobileWebUrl("pages/export/record");

        webView.setListener(getActivity(), new AdvancedWebView.Listener() {
            @Override
            public void onPageStarted(String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(String url) {
                ExportTaskManager.getInstance().addListener(ExportRecorderFragment.this);
            }


            @Override
            public void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            }

            @Override
            public void onExternalPageRequest(String url) {

            }

            @Override
            public void onPageError(int errorCode, String description, String failingUrl) {
            }
        });
        loadPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ExportTaskManager.getInstance().removeListener(this);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Assigned before super.onViewCreated so the bridge is already set when the base class's
        // view setup runs.
        jsInterface = new RecordJs((BaseActivity) getActivity(), webView);
        super.onViewCreated(view, savedInstanceState);
    }
}
