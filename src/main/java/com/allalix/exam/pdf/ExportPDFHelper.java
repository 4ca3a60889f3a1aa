/*
 * Bridges the exam module's PdfApi calls to ExportPDFService and shows export progress and results
 * in the host activity. requestPdfPermission must run first to store the activity and mode.
 * openPdfViewer then binds the service, and on connection the PDFProcess proxy is kept and
 * exportListener is registered so the service can call back. Each export method wraps its
 * arguments in an ExportInfo and forwards it, doing nothing until the connection exists. Service
 * callbacks build a cancellable progress dialog, update it, and finally parse the result string
 * into a success dialog, a failure dialog or a toast; clearPdfCache unbinds.
 */
package com.allalix.exam.pdf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.exam.R;
import com.allalix.hfs.api.exam.PdfApi;
import com.allalix.hfs.utils.FileCompat;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.dialog.YxAlertDialog;

import java.io.File;

@Route(path = "/api_exam/pdf")
public class ExportPDFHelper implements PdfApi {
    /**
     * Host activity from requestPdfPermission, used for binding, inflating dialogs and posting
     * callbacks to the UI thread, so every other method needs it set first.
     */
    private Activity activity;

    /**
     * Proxy to the bound service, null until onServiceConnected; export and cancel calls are
     * skipped while it is null.
     */
    private PDFProcess exportProcess;
    /**
     * Result of bindService, checked so clearPdfCache only unbinds a connection that was actually
     * requested.
     */
    private boolean isBound;

    private ProgressBar progressBar;
    private TextView percentText;
    private TextView taskTipText;
    /**
     * When true a finished export shows the export-success dialog, otherwise the download-success
     * dialog.
     */
    private boolean exportMode;

    private YxAlertDialog progressDialog;


    @Override
    public void init(Context context) {

    }

    /**
     * Only records the activity and mode; nothing is requested here, and every later call and
     * callback reads these values.
     */
    @Override
    public void requestPdfPermission(Activity activity, boolean exportMode) {
        this.activity = activity;
        this.exportMode = exportMode;
    }

    @Override
    public void openPdfViewer() {
        Intent intent = new Intent(activity, ExportPDFService.class);
        // BIND_AUTO_CREATE starts the service if needed, but the proxy only arrives later in
        // onServiceConnected, so an export called straight after this is dropped.
        isBound = activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }


    @Override
    public void openPdfWithParams(String type, String subjectName, String examId, String exportPath, String withAnswer, String username) {
        // Before the connection completes the request is discarded without any feedback.
        if (exportProcess != null) {
            ExportInfo exportInfo = new ExportInfo(
                    type,
                    subjectName,
                    examId,
                    exportPath,
                    withAnswer,
                    username);
            try {
                // A RemoteException is swallowed here, so a failed call also produces no dialog.
                exportProcess.exportBySemester(exportInfo);
            } catch (RemoteException ignored) {
            }
        }
    }

    @Override
    public void downloadPdf(String type, String examId, String semesterName, String exportPath, String withAnswer) {
        if (exportProcess != null) {
            ExportInfo exportInfo = new ExportInfo(
                    type,
                    examId,
                    semesterName,
                    exportPath,
                    withAnswer);
            try {
                // Raise-book exports come back as "name,examId", which onPostExecute splits to
                // start executeExportTask.
                exportProcess.exportByRaiseBook(exportInfo);
            } catch (RemoteException ignored) {
            }
        }
    }

    @Override
    public void shareByPdfLink(String type, String subjectName, String examId, String link, String withAnswer, String examName, String username) {
        if (exportProcess != null) {
            ExportInfo exportInfo = new ExportInfo(
                    type,
                    subjectName,
                    examId,
                    link,
                    String.valueOf(withAnswer),
                    examName,
                    username);
            try {
                exportProcess.exportByExam(exportInfo);
            } catch (RemoteException ignored) {

            }
        }
    }

    @Override
    public void clearPdfCache() {
        if (isBound) {
            activity.unbindService(serviceConnection);
            isBound = false;
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The proxy is stored before the listener is registered, so the export methods can use
            // it from this point on.
            exportProcess = PDFProcess.Stub.asInterface(service);

            try {
                // Without this registration the service's task callbacks have no listener and the
                // helper never sees progress or results.
                exportProcess.setExportListener(exportListener);
            } catch (RemoteException ignored) {
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Receives the task lifecycle from the service: onPreExecute, then progress and task-name
     * updates, then onPostExecute with the result string.
     */
    private OnExportListener exportListener = new OnExportListener.Stub() {
        @Override
        public void onPreExecute() throws RemoteException {
            YxAlertDialog.Builder builder = new YxAlertDialog.Builder(activity);
            builder.setTitle("正在导出");
            // The three views are kept in fields so onProgressUpdate and updateTaskName can change
            // them later; those callbacks rely on this having run first.
            View customerView = LayoutInflater.from(activity).inflate(R.layout.export_pdf_loading_layout, null);
            progressBar = (ProgressBar) customerView.findViewById(R.id.pro_dialog_progress);
            percentText = (TextView) customerView.findViewById(R.id.tv_dialog_percent);
            taskTipText = (TextView) customerView.findViewById(R.id.tv_task_tip);
            builder.setCustomView(customerView);
            builder.setNegativeButton(
                    android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Dismissing alone would leave the task running, so the service is
                            // also asked to cancel it.
                            cancelExport();
                        }
                    });
            progressDialog = builder.create();
            // Back presses and outside touches cannot close the dialog, leaving the cancel button
            // as the only way to stop the export from here.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public void onPostExecute(final String result) throws RemoteException {
            // The call may arrive on a binder thread, so all dialog and toast work is posted to
            // the activity's UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The progress dialog is closed and released before any result dialog is
                    // shown.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                        progressBar = null;
                    }
                    // Empty or null means failure; the service sends null whenever the produced
                    // name is empty.
                    if (TextUtils.isEmpty(result)) {
                        showExportFailureDialog("导出PDF失败");
                    } else if (TextUtils.equals(result, "yxhfs")) {
                        Toast.makeText(activity, "导出失败 - 考试缺少题干", Toast.LENGTH_SHORT).show();
                    } else {
                        // A result without a comma is a plain file path; with one it is "path,id"
                        // as built by the service for raise-book exports.
                        if (!result.contains(",")) {
                            if (TextUtils.isEmpty(result)) {
                                Toast.makeText(activity, "导出pdf文件失败", Toast.LENGTH_SHORT).show();
                            } else {
                                if (!exportMode) {
                                    showDownloadSuccessDialog(result);
                                } else {
                                    showExportSuccessDialog(result);
                                }
                            }
                        } else {
                            String[] results = result.split(",");
                            // For example "a.pdf,42" gives path a.pdf and id 42: the id starts
                            // executeExportTask and the path goes to the success dialog. "a.pdf,"
                            // splits into one part, so nothing is shown.
                            if (results.length >= 2) {
                                executeExportTask(results[1]);
                                if (!exportMode) {
                                    showDownloadSuccessDialog(results[0]);
                                } else {
                                    showExportSuccessDialog(results[0]);
                                }
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onProgressUpdate(final int percent) throws RemoteException {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The same value drives the text and the bar, e.g. 40 gives "40%" and progress
                    // 40.
                    percentText.setText(percent + "%");
                    progressBar.setProgress(percent);
                }
            });
        }

        @Override
        public void updateTaskName(final String tip) throws RemoteException {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    taskTipText.setText(tip);
                }
            });
        }
    };

    /**
     * Runs a follow-up ExportPDFTask in the activity, calling requestTiku with the id split from a
     * raise-book result.
     */
    private void executeExportTask(String pdfId) {
        ExportPDFTask exportTask = new ExportPDFTask(activity);
        exportTask.requestTiku(pdfId);
    }

    private void cancelExport() {
        if (exportProcess != null) {
            try {
                exportProcess.cancelExport();
            } catch (RemoteException ignored) {
            }
        }
    }

    /**
     * Both success dialogs offer a button that opens the PDF at pdfPath through FileCompat,
     * passing a message for when opening fails.
     */
    private void showExportSuccessDialog(final String pdfPath) {
        DialogUtil.createTitledTextAlertBuilder(activity, activity.getString(R.string.download_success_errorbook), activity.getString(R.string.export_success))
                .setNegativeButton(R.string.close, null)
                .setPositiveButton(R.string.find_file, (dialog, which) -> {
                    FileCompat.openFile(activity, new File(pdfPath), "文件打开失败，请下载相关软件~");
                })
                .create()
                .show();
    }

    private void showDownloadSuccessDialog(final String pdfPath) {
        DialogUtil.createTitledTextAlertBuilder(activity, activity.getString(R.string.download_sucess_hint), activity.getString(R.string.download_success))
                .setNegativeButton(R.string.close, null)
                .setPositiveButton(R.string.find_file, (dialog, which) -> {
                    FileCompat.openFile(activity, new File(pdfPath), "文件打开失败，请下载相关软件~");
                })
                .create()
                .show();
    }

    /**
     * Appends a try-again-later suffix to the given message and pairs it with a fixed
     * download-failed text.
     */
    private void showExportFailureDialog(String failureMessage) {
        DialogUtil.createTitledTextAlertBuilder(activity, failureMessage + ",请稍后再试～", "下载失败")
                .create()
                .show();
    }
}
