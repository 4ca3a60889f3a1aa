/*
 * Keeps one shared queue of export tasks: pollNextTask moves the head of pendingTasks into
 * currentTask, onExportFinished marks that task done, saves it to stored history and notifies
 * listeners, and stopExport or clearTasksAndNotify empty the queue. Listeners such as the history
 * page reload on each notification. Static helpers build file paths under the app's external files
 * folder, and a static screen wake lock is held between acquireWakeLock and releaseWakeLock.
 */
package com.allalix.hfs.h5.export;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.PowerManager;

import com.google.gson.reflect.TypeToken;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.h5.export.entity.ExportTaskEntity;
import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.hfs.utils.UmengEventParamsUtil;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.utils.FileUtil;
import com.allalix.utils.ListUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.filefilter.FileFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;

public class ExportTaskManager {

    public static ExportTaskManager instance;
    public ExportTaskEntity currentTask = null;
    public List<ExportListener> listeners = new ArrayList<>();
    public List<ExportTaskEntity> pendingTasks = new ArrayList<>();
    public static String exportFolder = "examExport";
    public static String logTag = "HFS-EXPORT";

    public static PowerManager.WakeLock wakeLock;
    /**
     * Id of the app task that finishExportActivity closes; 0 means no task is closed.
     */
    public static int taskId;

    public static ExportTaskManager getInstance() {
        if (instance == null) {
            instance = new ExportTaskManager();
        }
        return instance;
    }


    public static String getPathPrefix() {
        return "";
    }

    /**
     * Joins the export folder, the prefix from getPathPrefix and the relative path, with no
     * extension added; getExportFile skips the prefix.
     */
    public static  String buildExportPath(String path) {
        return exportFolder + File.separator + getPathPrefix() + path;
    }

    public static  String buildExamPath(String examId) {
        return buildExportPath(examId);
    }

    public static File getPdfFile(Context cxt, String name) {
        return new File(FileUtil.getExternalAppFilesPath(cxt), buildExportPath(name) + ".pdf");
    }

    /**
     * Resolves to the external files folder, then exportFolder, then the prefixed exam id folder,
     * then pdfName plus .pdf; ExportWebFragment writes chunks here and checks the path against
     * getExamDir.
     */
    public static File getExamPdfFile(Context cxt, String examid, String pdfName) {
        return new File(FileUtil.getExternalAppFilesPath(cxt), buildExamPath(examid) + File.separator + pdfName + ".pdf");
    }

    public static File getExamDir(Context cxt, String examid) {

        return new File(FileUtil.getExternalAppFilesPath(cxt), buildExamPath(examid));
    }

    public static File getExportFile(Context cxt, String name) {
        return new File(FileUtil.getExternalAppFilesPath(cxt), exportFolder + File.separator + name);
    }

    @SuppressLint("InvalidWakeLockTag")
    public void acquireWakeLock(Context context) {
        // Acquires only when no lock is held, so repeated calls keep one lock; it has no timeout
        // and stays until releaseWakeLock.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "MyWakeLock");
            wakeLock.acquire();
        }
    }


    public void addTask(ExportTaskEntity task) {
        pendingTasks.add(task);
    }

    /**
     * Checks the current task, or the head of the queue when nothing is running; with no tasks it
     * returns false. A cancelled result also calls stopExport, so the check itself tears the
     * export down.
     */
    public boolean isExportCancelled() {
        if (ListUtils.isEmpty(pendingTasks) && currentTask == null) {
            return false;
        }
        boolean res;
        if (currentTask != null) {
            res = currentTask.isCancelExport();
        } else {
            res = pendingTasks.get(0).isCancelExport();
        }
        if (res) {
            stopExport();
        }
        return res;
    }

    /**
     * Listeners are refreshed first; then, if taskId is non-zero, every app task with that id is
     * finished and removed.
     */
    public void finishExportActivity() {
        clearTasksAndNotify();
        if (taskId != 0) { //finish掉目标任务
            final ActivityManager am = (ActivityManager) HfsApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.AppTask task : am.getAppTasks()) {
                if (taskId == task.getTaskInfo().id) {
                    task.finishAndRemoveTask();
                }
            }
        }
    }

    /**
     * Lists files recursively, as TrueFileFilter descends into every subfolder, and deletes those
     * with a pdf extension; an IOException on one file is ignored so the rest are still tried.
     * Folders and other files stay.
     */
    public void deleteExportedFiles(final Context context) {
        File pdfDir = new File(FileUtil.getExternalAppFilesPath(context) + File.separator + exportFolder);
        if (pdfDir.exists()) {
            Collection<File> files = FileUtils.listFiles(pdfDir, new FileFileFilter() {
                @Override
                public boolean accept(File file) {
                    return FilenameUtils.isExtension(file.getName(), "pdf");
                }
            }, TrueFileFilter.INSTANCE);
            for (File f : files) {
                try {
                    FileUtils.delete(f);
                } catch (IOException e) {
                }

            }
        }


    }

    public void clearTasksAndNotify() {
        pendingTasks.clear();
        currentTask = null;
        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            listeners.get(i).refresh();
        }
    }



    /**
     * Builds a new list, current task first, then pending tasks in queue order; changing it leaves
     * the queue untouched.
     */
    public List<ExportTaskEntity> getAllTasks() {
        List<ExportTaskEntity> allTasks = new ArrayList<>();
        if (currentTask != null) {
            allTasks.add(currentTask);
        }
        allTasks.addAll(pendingTasks);
        return allTasks;
    }

    /**
     * Synchronized on the manager. An empty queue sets currentTask to null, so polling after the
     * last task also clears the running task.
     */
    public synchronized ExportTaskEntity pollNextTask() {
        ExportTaskEntity task =  (ListUtils.isEmpty(pendingTasks))?null:pendingTasks.iterator().next();
        currentTask = task;
        if (task != null) {
            pendingTasks.remove(task);
        }
        return currentTask;
    }


    public void logDebug(String msg) {
    }

    /**
     * Types 1, 2 and 3 each log their own analytics event; other types log none. The task gets
     * status 1 and its file path and is saved to history before the callback and listener refresh,
     * so a reloaded history page already sees it. currentTask stays set; with none, only the
     * callback and notifications run.
     */
    public void onExportFinished(Context context, String filePath, Function0<Unit> onHtmlPageReady) {

        if (currentTask != null) {
            switch (currentTask.getType()) {
                case 1:
                    UmengEventParamsUtil.INSTANCE.logEvent(context,"ks_ctdz_dccg",null);
                    break;
                case 2:
                    UmengEventParamsUtil.INSTANCE.logEvent(context,"ks_jyfsl_dccg",null);
                    break;
                case 3:
                    UmengEventParamsUtil.INSTANCE.logEvent(context,"ks_ctjgl_dccg",null);
                    break;
            }
            currentTask.setStatus(1);
            currentTask.setFilePath(filePath);
            saveTaskToHistory();
        }
        if (onHtmlPageReady != null) {
            onHtmlPageReady.invoke();
        }
        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            listeners.get(i).refresh();
        }

    }

    //task放到导出记录列表最上方
    public final void saveTaskToHistory() {
        // An empty or unparseable stored value starts a new list; there is no duplicate check, so
        // saving the same task twice stores two entries.
        List<ExportTaskEntity> exportTaskEntities = JsonUtils.fromJson(UserInfoSPCache.getTask(), new TypeToken<List<ExportTaskEntity>>() {
        }.getType());
        if (exportTaskEntities == null) {
            exportTaskEntities = new ArrayList<>();
        }
        exportTaskEntities.add(0,currentTask);
        UserInfoSPCache.setTask(JsonUtils.toJson3(exportTaskEntities));
    }



    public void addListener(ExportListener listener) {
        // Duplicates are found with equals, so one listener is held once however often it
        // registers.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(ExportListener listener) {
        listeners.remove(listener);
    }

    public void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            // Cleared after release so a later acquireWakeLock creates a fresh lock.
            wakeLock = null;
        }
    }

    public void stopExport() {
        // The wake lock is released before the queue is cleared and the export task finished.
        releaseWakeLock();
        finishExportActivity();
    }

}
