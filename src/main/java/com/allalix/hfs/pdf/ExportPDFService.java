/*
 * Runs PDF exports for a bound client and reports on them through a callback the client registers.
 * Each request on the binder cancels the task still running, builds a new ExportPDFTask with
 * createExportTask and runs it with a string array built from ExportInfo fields. The task's start,
 * progress, message and result hooks pass these on to the shared callback field, and drop them
 * while no callback is set. Destroying the service ends the whole process.
 */
package com.allalix.hfs.pdf;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.allalix.log.EventLogger;

public class ExportPDFService extends Service {

    /**
     * Set only by setCallback and read by every task hook; while it is null, all task events are
     * dropped.
     */
    private IExportCallback callback;

    /**
     * The same binder is returned for every bind, so all clients share one task slot and one
     * callback.
     */
    private IBinder binder = new IExportService.Stub() {
        // Holds only the latest task; each export method cancels it before replacing it.
        private ExportPDFTask task;

        @Override
        public void setCallback(IExportCallback c) throws RemoteException {
            ExportPDFService.this.callback = c;

        }

        @Override
        public void cancelExport()
                throws RemoteException {
            // cancel(true) lets the running task's thread be interrupted; the guard skips a
            // missing or already cancelled task.
            if (this.task != null && !this.task.isCancelled()) {
                this.task.cancel(true);
            }
        }

        @Override
        public void exportPdfByExam(ExportInfo info) throws RemoteException {
            EventLogger.d("exportPdfByExam:" + info.examId);
            if ((this.task != null) && (!this.task.isCancelled())) {
                this.task.cancel(true);
            }
            // Not a raise-book export, so the result string is passed to onFinish unchanged.
            this.task = ExportPDFService.this.createExportTask(false, "");
            // Seven values in this fixed order: type, examId, title, studentId, termId, paperId,
            // userId; the task receives them positionally.
            this.task.execute(new String[]{info.type, info.examId, info.title, info.studentId, info.termId, info.paperId, info.userId});
        }

        @Override
        public void processSemester(ExportInfo info) throws RemoteException {
            EventLogger.d("processSemester:" + info.examId);
            if ((this.task != null) && (!this.task.isCancelled())) {
                this.task.cancel(true);
            }
            this.task = ExportPDFService.this.createExportTask(false, "");
            // Six values: semesterId takes the third slot where the exam export puts title, and
            // there is no paperId.
            this.task.execute(new String[]{info.type, info.examId, info.semesterId, info.studentId, info.termId, info.userId});
        }

        @Override
        public void exportByRaiseBook(ExportInfo info) throws RemoteException {
            EventLogger.d("exportByRaiseBook:" + info.examId);
            if ((this.task != null) && (!this.task.isCancelled())) {
                this.task.cancel(true);
            }
            // true plus the title makes onFinish append ",title" to a non-empty result.
            this.task = ExportPDFService.this.createExportTask(true, info.title);
            // Five values with the title second and no examId or userId.
            this.task.execute(new String[]{info.type, info.title, info.semesterId, info.studentId, info.termId});
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        EventLogger.d("onBind");
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventLogger.d("onDestroy");
        // Ends the process once the service is destroyed, which also stops any task still running.
        System.exit(0);
    }

    /**
     * isCompete and title are captured by the anonymous task and used only in onPostExecute.
     */
    private ExportPDFTask createExportTask(final boolean isCompete, final String title) {
        return new ExportPDFTask(this) {
            @Override
            protected void onPostExecute(String o) {
                if (ExportPDFService.this.callback != null) {
                    try {
                        // A null or empty result is reported as onFinish(null). Otherwise, with o
                        // = "a.pdf", isCompete true and title "T", the client gets "a.pdf,T".
                        if (TextUtils.isEmpty(o)) {
                            ExportPDFService.this.callback.onFinish(null);
                        } else {
                            // raise-book exports append the title to the result
                            ExportPDFService.this.callback.onFinish((isCompete) ? o + "," + title : o);
                        }
                    } catch (RemoteException e) {
                        // A failed remote call is printed and swallowed, so a client that has gone
                        // away does not break the task.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void onProgressUpdate(Integer... progress) {
                if (ExportPDFService.this.callback != null) {
                    try {
                        // Only the first progress value is forwarded.
                        ExportPDFService.this.callback.onProgress(progress[0].intValue());
                        return;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void onMessage(String msg) {
                if (ExportPDFService.this.callback != null) {
                    try {
                        ExportPDFService.this.callback.onMessage(msg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void onPreExecute() {
                if (ExportPDFService.this.callback != null) {
                    try {
                        // onStart reaches the client before the task's background work begins.
                        ExportPDFService.this.callback.onStart();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }
}
