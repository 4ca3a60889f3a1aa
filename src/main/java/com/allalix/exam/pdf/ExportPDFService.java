/*
 * Bound service that runs PDF export tasks and reports their progress to a remote
 * OnExportListener. A client binds, registers a listener through setExportListener, then calls one
 * of three export methods. Each unpacks an ExportInfo into the string arguments of a new
 * ExportPDFTask. The binder tracks one current task, cancelling any still-running one before
 * starting the next. The task built by startExportTask forwards its callbacks to whichever
 * listener is registered when each callback fires.
 */
package com.allalix.exam.pdf;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.Nullable;

public class ExportPDFService extends Service {
    /**
     * Set through setExportListener; every task callback checks it for null, so tasks run silently
     * when no client has registered.
     */
    private OnExportListener exportListener;

    public ExportPDFService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private IBinder binder = new PDFProcess.Stub() {
        // The one task this binder tracks; it is replaced on each export, so only the latest can
        // be cancelled.
        private ExportPDFTask exportTask;

        @Override
        public void exportByExam(ExportInfo info) throws RemoteException {
            // Cancelling a still-running task first means a new export supersedes the old one
            // instead of running beside it.
            if (exportTask != null && !exportTask.isCancelled()) {
                exportTask.cancel(true);
            }
            // No id is passed, so the result sent to the client is the bare file name.
            exportTask = startExportTask(false, "");
            exportTask.execute(
                    info.getType(),
                    info.getSubjectName(),
                    info.getExamId(),
                    info.getExportPath(),
                    info.getWithAnswer(),
                    info.getFileName(),
                    info.getUsername()
            );
        }

        @Override
        public void exportByRaiseBook(ExportInfo info) throws RemoteException {
            if (exportTask != null && !exportTask.isCancelled()) {
                exportTask.cancel(true);
            }
            // The exam id is captured so onPostExecute can send back "name,examId", which the
            // client splits to start a follow-up task.
            exportTask = startExportTask(true, info.getExamId());
            exportTask.execute(
                    info.getType(),
                    info.getExamId(),
                    info.getSemesterName(),
                    info.getExportPath(),
                    info.getWithAnswer()
            );
        }

        @Override
        public void exportBySemester(ExportInfo info) throws RemoteException {
            if (exportTask != null && !exportTask.isCancelled()) {
                exportTask.cancel(true);
            }
            exportTask = startExportTask(false, "");

            exportTask.execute(
                    info.getType(),
                    info.getSubjectName(),
                    info.getSemesterName(),
                    info.getExportPath(),
                    info.getWithAnswer(),
                    info.getUsername()
            );
        }

        @Override
        public void cancelExport() throws RemoteException {
            if (exportTask != null && !exportTask.isCancelled()) {
                exportTask.cancel(true);
            }
        }

        @Override
        public void setExportListener(OnExportListener exportListener) throws RemoteException {
            // Only the latest listener is kept; a second registration replaces the first.
            ExportPDFService.this.exportListener = exportListener;
        }
    };

    /**
     * Builds a task whose callbacks forward to the current exportListener. Exports started through
     * this binder pass true only for raise-book, which adds the exam id to the result.
     * RemoteExceptions from a client that has gone away are swallowed.
     */
    private ExportPDFTask startExportTask(final boolean raiseBook, final String examId) {
        return new ExportPDFTask(this) {
            @Override
            public void showStatus(String tip) {
                if (exportListener != null) {
                    try {
                        exportListener.updateTaskName(tip);
                    } catch (RemoteException ignored) {
                    }
                }
            }

            @Override
            public void onPreExecute() {
                if (exportListener != null) {
                    try {
                        exportListener.onPreExecute();
                    } catch (RemoteException ignored) {
                    }
                }
            }

            @Override
            public void onPostExecute(String pdfName) {
                if (exportListener != null) {
                    try {
                        // An empty name is sent as null, which the client treats as a failed
                        // export.
                        if (TextUtils.isEmpty(pdfName)) {
                            exportListener.onPostExecute(null);
                        } else {
                            // raise-book exports append the exam id after a comma
                            exportListener.onPostExecute(raiseBook ? pdfName + "," + examId : pdfName);
                        }
                    } catch (RemoteException ignored) {
                    }
                }
            }

            @Override
            public void onProgressUpdate(Integer... values) {
                if (exportListener != null) {
                    try {
                        // Only the first progress value is forwarded, as a percentage.
                        exportListener.onProgressUpdate(values[0]);
                    } catch (RemoteException ignored) {
                    }
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the hosting process right after the service is destroyed, taking down anything else
        // running in it.
        System.exit(0);
    }
}
