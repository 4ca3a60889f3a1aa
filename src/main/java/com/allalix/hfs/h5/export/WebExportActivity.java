/*
 * Runs queued export tasks one at a time. Each task polled from ExportTaskManager is shown in an
 * ExamWebFragment tagged taskingFragmentTag, and when the queue is empty every fragment is removed
 * and the manager finishes the activity. When a fragment hands its per-paper PDFs to mergePdf,
 * they are ordered by the task's paper list and concatenated into one PDF off the main thread. The
 * manager is then told the export finished, and its callback calls showExportContent to start the
 * next task. finish only moves the task to the back, and onResume calls it, so the activity stays
 * out of sight.
 */
package com.allalix.hfs.h5.export;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfImportedPage;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.h5.export.entity.ExportTaskEntity;
import com.allalix.hfs.h5.export.entity.ExportTaskPaperEntity;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.networkmodule.utils.JsonUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Unit;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.FileFileFilter;

public class WebExportActivity extends BaseActivity {


    /**
     * Tag of the single running export fragment; while a fragment with this tag exists,
     * showExportContent adds no other.
     */
    public static String taskingFragmentTag = "tasking_fragment";
    /**
     * Makes initLayout trigger the first showExportContent only once per instance.
     */
    public boolean layoutInitialized = false;




    public static void start(Context context){
        Intent intent = new Intent(context, WebExportActivity.class);
        // NEW_TASK allows starting from a non-activity context; SINGLE_TOP sends a repeat start to
        // onNewIntent of an instance already on top, which polls the next task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Used by the export-finished callback in mergePdf to move on to the next queued task.
     */
    public static void refresh(WebExportActivity activity) {
        activity.showExportContent();
    }

    /**
     * Concatenates the PDFs in ascending key order of the SparseArray, since valueAt follows
     * sorted keys, and writes them to newFilePdf. Any failure is rethrown as RuntimeException. The
     * stream is always closed here, and the document is closed only if it was opened.
     */
    public final void mergePdfs(OutputStream newFilePdf, SparseArray<File> files) {
        Document document = new Document();
        try {
            PdfWriter copy = PdfWriter.getInstance(document, newFilePdf);
            document.open();
            PdfContentByte cb = copy.getDirectContent();

            for (int i = 0; i < files.size(); i++) {
                File pdf = files.valueAt(i);
                ExportTaskManager.getInstance().logDebug("合并顺序 "+pdf.getName());
                PdfReader reader = new PdfReader(FileUtils.openInputStream(pdf));
                // PdfReader page numbers are 1-based, so the loop runs from 1 to getNumberOfPages
                // inclusive.
                for (int pageIndex = 1; pageIndex <= reader.getNumberOfPages(); pageIndex++) {
                    // A new page before each template gives every source page its own output page;
                    // files of 3 and 2 pages yield 5 pages.
                    document.newPage();
                    PdfImportedPage importPage = copy.getImportedPage(reader, pageIndex);
                    cb.addTemplate(importPage, 0, 0);
                }
            }
            newFilePdf.flush();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }finally {
            if (document.isOpen()){
                document.close();
            }
            IOUtils.closeQuietly(newFilePdf);
        }
    }

    /**
     * Synchronized so two callers cannot both see no fragment and each add one. An existing task
     * fragment makes this return at once.
     */
    public final synchronized void showExportContent() {
        if (hasExportFragment()){
            return;
        }
        ExportTaskEntity task = ExportTaskManager.getInstance().pollNextTask();
        if (task != null){
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ExamWebFragment examFragment = ExamWebFragment.newInstance(JsonUtils.toJson3(task));
            // The fragment calls mergePdf with its output directory, the merge target file and the
            // task's paper list.
            examFragment.setMergeListener(this::mergePdf);
            ft.add(R.id.flContainer,examFragment,taskingFragmentTag);
            // commitAllowingStateLoss lets the transaction go through even after the activity's
            // state has been saved.
            ft.commitAllowingStateLoss();
        }else {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // No task is left, so every attached fragment is removed before the manager finishes
            // the activity.
            for (int i = 0; i < fm.getFragments().size(); i++) {
                ft.remove(fm.getFragments().get(i));
            }
            ft.commitAllowingStateLoss();
            ExportTaskManager.getInstance().finishExportActivity();
        }
    }

    public final void initLayout() {
        if (!layoutInitialized) {
            layoutInitialized = true;
            ExportTaskManager.getInstance().logDebug("initLayout: ");
            showExportContent();
        }
    }


    public final Boolean hasExportFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(taskingFragmentTag);
        return fragment != null;
    }


    /**
     * If the output directory is missing, nothing is merged and the next task is shown at once.
     */
    public final void mergePdf(File newFileInFileDirPath, File tempFileInFileDirPath, List<ExportTaskPaperEntity> listExamWebResource) {
        ExportTaskManager.getInstance().logDebug("mergePdf: 开始合并");
        if (newFileInFileDirPath.exists()) {
            // Passing null as the directory filter lists only the top level of the directory. Only
            // names whose extension is exactly "pdf" are kept.
            Collection<File> listFiles = FileUtils.listFiles(newFileInFileDirPath, new FileFileFilter() {
                @Override
                public boolean accept(File file) {
                    return FilenameUtils.isExtension(file.getName(), "pdf");
                }
            }, null);
            List<File> files = new ArrayList<>(listFiles);
            // 放置paper列表用于校准顺序
            SparseArray<File> array = new SparseArray<>();
            // index counts only matched papers, so keys stay 0..n-1 with no gaps; for papers A, B,
            // C where only A and C have files, the keys are 0=A and 1=C.
            int index = 0;
            for (int i = 0; i < listExamWebResource.size(); i++) {
                ExportTaskPaperEntity entity = listExamWebResource.get(i);
                File pdf = null;
                for (File file : files) {
                    // A substring match on paperId picks the first such file. Removing it at the
                    // later step stops it matching another paper, and files matching no paper are
                    // left out of the merge.
                    if (file.getName().contains(entity.getPaperId())) {
                        pdf = file;
                        ExportTaskManager.getInstance().logDebug("paper顺序 "+entity.getSubject());
                        break;
                    }
                }
                if (pdf != null) {
                    array.put(index,pdf);
                    index++;
                    files.remove(pdf);
                    ExportTaskManager.getInstance().logDebug(""+files.size());
                }
            }
            addDisposable(Flowable.create((FlowableOnSubscribe<File>) emitter -> {
                try {
                    // The second argument opens the temp file in append mode.
                    OutputStream downloadOutputStream = FileUtils.newOutputStream(tempFileInFileDirPath, true);
                    mergePdfs(downloadOutputStream, array);
                } catch (IOException e) {

                } catch (RuntimeException e) {
                    // A failed merge deletes the partial output, so the existence check in onValue
                    // skips the toast.
                    FileUtils.deleteQuietly(tempFileInFileDirPath);
                } finally {
                    // The file is emitted on every path, so the subscriber always runs and the
                    // queue always moves on.
                    emitter.onNext(tempFileInFileDirPath);
                    emitter.onComplete();
                }
            }, BackpressureStrategy.BUFFER)
                    .compose(YxSchedulers.flowableTransformer()).subscribeWith(new YxSubscriber<File>() {
                                                                 @Override
                                                                 public void onValue(File file) {
                                                                     ExportTaskManager.getInstance().logDebug("call: 合并完成");
                                                                     if (file != null && file.exists()) {
                                                                         showToast("错题导出完成，快去查看吧");
                                                                     }
                                                                     // The per-paper source directory is deleted whether
                                                                     // or not the merge succeeded.
                                                                     FileUtils.deleteQuietly(newFileInFileDirPath);
                                                                     // The completion callback re-enters
                                                                     // showExportContent to pick the next task.
                                                                     ExportTaskManager.getInstance().onExportFinished(WebExportActivity.this,file.getAbsolutePath(),()->{
                                                                         WebExportActivity.refresh(WebExportActivity.this);
                                                                         return Unit.INSTANCE;
                                                                     });
                                                                 }
                                                             }
                    )
            );
        }else {
            showExportContent();
        }
    }

    @Override
    public void finish() {
        // Sends the whole task to the background instead of destroying the activity.
        moveTaskToBack(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExportTaskManager.getInstance().logDebug("onCreate: ");
        setContentView(R.layout.activity_export_web);
        ExportTaskManager.taskId = getTaskId();
        initLayout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the activity drops the queued tasks and releases the wake lock.
        ExportTaskManager.getInstance().clearTasksAndNotify();
        ExportTaskManager.getInstance().releaseWakeLock();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it.
        setIntent(intent);
        showExportContent();
        ExportTaskManager.getInstance().logDebug("onNewIntent: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the activity comes to the front, it is sent back behind other tasks.
        finish();
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // Ignores the requested animations and always passes 0, 0.
        super.overridePendingTransition(0, 0);
    }
}
