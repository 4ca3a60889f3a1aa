/*
 * Lists the PDFs already exported for the current student, newest first, and lets the user open or
 * share one, delete one, or clear them all. onCreate binds the title bar before initView so that
 * refreshRightTitle can toggle the clear-all action. initView fills ErrorExportedFileAdapter from
 * listExportedFiles, and both dialogs rerun that listing after deleting and then refresh the title
 * action. The folder path is built the same way in listExportedFiles and showClearDialog, so the
 * two must change together.
 */
package com.allalix.exam.error.export;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.exam.ExamPref;
import com.allalix.exam.R;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.utils.FileUtil;
import com.allalix.yxdnaui.YxTitleBar3a;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 浏览已经导出的pdf
 */
public class ErrorExportedDisplayActivity extends BaseActivity {

    public static final String TAG = "ErrorExportedDisplayActivity";
    public RecyclerView recyclerView;

    public ErrorExportedFileAdapter adapter;

    public YxTitleBar3a titleBar17;

    private void initView() {
        // Loading is shown and dismissed around a directory listing that runs synchronously here,
        // before the list is attached.
        showLoadingMessage("正在加载数据..");
        adapter = new ErrorExportedFileAdapter(this);
        // The empty-state view is placed in fl_content and handed to the adapter, with text saying
        // no exported review files are on the card.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_nodata_text, null);
        TextView textView = (TextView) emptyView.findViewById(R.id.tv_no_data);
        textView.setText("存储卡中没有打印好的失分回顾文件");
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_content);
        frameLayout.addView(emptyView);
        adapter.setEmptyView(emptyView);
        List<File> files = listExportedFiles();
        adapter.setData(files);
        // A row tap offers deletion; opening and sharing are wired to the adapter's own buttons.
        adapter.setOnItemClickListener((view, position) -> showDeleteDialog(position));
        recyclerView = (RecyclerView) findViewById(R.id.lv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        dismissLoading();
        refreshRightTitle();
    }

    /**
     * Returns null when the external files path is empty or the folder cannot be listed, and
     * otherwise a possibly empty list.
     */
    public final List<File> listExportedFiles() {
        String sdPath = FileUtil.getExternalAppFilesPath(this);
        if (TextUtils.isEmpty(sdPath)) {
            return null;
        }

        // The folder ErrorExportActivity exports into: the institution's student name while the
        // institution is picked, otherwise the child's name.
        String examId = HfsApp.getInstance().isParentClient() && HfsCommonPref.isStudentBound() && HfsCommonPref.isStudentSynced() ? ExamPref.getStudentId()
                : ExamPref.getStudentDisplayId();
        String s = TextUtils.isEmpty(examId) ? "" : examId + "/";
        // The id follows "/pdf" directly, so a path of /data and id 42 give /data/pdf42/; with no
        // id the folder is /data/pdf.
        String dirPath = sdPath + "/pdf" + s;
        File dir = new File(dirPath);
        if (!dir.exists()) {
            // Creating a missing folder lets listFiles return an empty array instead of null when
            // mkdir succeeds; mkdir makes only the last segment, not missing parents.
            dir.mkdir();
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }

        // Sorts by lastModified, descending: if file1 changed at 200 and file2 at 100, diff is 100
        // and -1 puts file1 first. Comparing the sign avoids casting a long difference to int.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {
                long diff = file1.lastModified() - file2.lastModified();
                if (diff < 0) {
                    return 1;
                } else if (diff == 0) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });

        List<File> result = new ArrayList<>();
        Collections.addAll(result, files);
        return result;
    }

    /**
     * INVISIBLE rather than GONE keeps the title bar's layout; the clear-all action shows only
     * when at least one file is listed.
     */
    public void refreshRightTitle() {
        if (adapter != null) {
            if (adapter.getDataList() != null && adapter.getDataList().size() > 0) {
                titleBar17.getRightTitleView().setVisibility(View.VISIBLE);
            } else {
                titleBar17.getRightTitleView().setVisibility(View.INVISIBLE);
            }
        } else {
            titleBar17.getRightTitleView().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.export_error_display_activity);
        titleBar17 = (YxTitleBar3a) findViewById(R.id.title);
        titleBar17.getRightTitleView().setOnClickListener(view -> showClearDialog());
        initView();
        startPageTimer("ctb_ydc_self_in");
    }

    public final void showClearDialog() {
        UmengEvent.onEvent(this, "exam_dcctb_ydc_Bqk");
        DialogUtil.createOkAlertBuilder(this
                , "确认是否要删除所有导出的失分回顾pdf文件?")
                .setNegativeButton(R.string.cancle, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Deletes the whole student folder; the reload that follows recreates it
                        // empty through listExportedFiles, so the list and title action switch to
                        // the empty state.
                        String sdPath = FileUtil.getExternalAppFilesPath(ErrorExportedDisplayActivity.this);
                        if (!TextUtils.isEmpty(sdPath)) {
                            String examId = HfsApp.getInstance().isParentClient() && HfsCommonPref.isStudentBound() && HfsCommonPref.isStudentSynced() ? ExamPref.getStudentId()
                                    : ExamPref.getStudentDisplayId();
                            String s = TextUtils.isEmpty(examId) ? "" : examId + "/";
                            String dirPath = sdPath + "/pdf" + s;
                            File dir = new File(dirPath);
                            FileUtil.deleteFileOrDirectory(dir);
                        }
                        adapter.setData(loadFiles(ErrorExportedDisplayActivity.this));
                        refreshRightTitle();
                        Toast.makeText(ErrorExportedDisplayActivity.this, "清空完成", Toast.LENGTH_SHORT)
                                .show();
                    }
                })
                .create()
                .show();
    }

    /**
     * Returns a raw List from listExportedFiles, which the dialog callbacks use to reload the
     * adapter.
     */
    public static List loadFiles(ErrorExportedDisplayActivity errorExportedDisplayActivity) {
        return errorExportedDisplayActivity.listExportedFiles();
    }

    public final void showDeleteDialog(int position) {
        UmengEvent.onEvent(this, "exam_dcctb_ydc_Bsc");
        // The file is fetched when the dialog opens, so confirm acts on that file, and the list is
        // then reloaded from disk rather than just dropping the row.
        File file = adapter.getItem(position);
        DialogUtil.createOkAlertBuilder(this
                , "确认是否要删除:" + file.getName() +
                        "?")
                .setNegativeButton(R.string.cancle, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        file.delete();
                        adapter.setData(loadFiles(ErrorExportedDisplayActivity.this));
                        adapter.notifyDataSetChanged();
                        refreshRightTitle();
                        Toast.makeText(ErrorExportedDisplayActivity.this,
                                "删除成功", Toast.LENGTH_SHORT)
                                .show();
                    }
                })
                .create()
                .show();
    }

}
