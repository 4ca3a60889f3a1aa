/*
 * Lists the exported PDF files found on external storage and lets the user delete them. onCreate
 * sets up the title bar with back and clear actions. initViews then lists the files on the calling
 * thread, between showing and dismissing a loading dialog, and binds them to an adapter that has
 * an empty view. The delete confirmations hand the actual deletion to listener objects bound to
 * this activity.
 */
package com.allalix.hfs4p.error.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.allalix.hfs4p.R;
import com.allalix.hfs4p.base.BaseActivity;
import com.allalix.hfs4p.error.adapter.ExportedFileAdapter;
import com.allalix.hfs4p.utils.UserSession;
import com.allalix.hfs4p.utils.Utils;
import com.allalix.hfs4p.view.TitleView;
import com.allalix.ui.dialog.YxAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ErrorExportedDisplayActivity extends BaseActivity {

    public static final String TAG = ErrorExportedDisplayActivity.class.getSimpleName();
    private TitleView titleView;
    private RecyclerView fileList;
    ExportedFileAdapter fileAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.export_error_display_activity);

        titleView = (TitleView) findViewById(R.id.title);
        titleView.setIconButton(R.drawable.nav_button_back2_selector, new ExportedBackClickListener(this));
        titleView.setTitle("已导出");
        titleView.setTextButton("清空", new ClearClickListener(this));

        initViews();
    }

    private void initViews() {
        // Dismissed at the end of this same method, since listExportedFiles runs on the calling
        // thread.
        showLoadingDialog("正在加载数据..");
        fileAdapter = new ExportedFileAdapter(this);

        final View nodataView = LayoutInflater.from(this)
                .inflate(R.layout.layout_nodata_analysis, null);
        ((TextView) nodataView.findViewById(R.id.tv_no_data_name)).setText("存储卡中没有打印好的错题本文件");
        ((FrameLayout) findViewById(R.id.fl_content)).addView(nodataView);

        fileAdapter.setEmptyView(nodataView);

        fileAdapter.setData(listExportedFiles());
        fileAdapter.setOnItemClickListener(new FileItemClickListener(this));

        fileList = (RecyclerView) findViewById(R.id.lv_content);
        fileList.setLayoutManager(new LinearLayoutManager(this));
        fileList.setAdapter(fileAdapter);

        dismissLoadingDialog();
    }

    /**
     * 列出已经导出的文件
     */
    final List<File> listExportedFiles() {
        List<File> files = null;
        String externalStoragePath = Utils.getExternalStoragePath();
        if(TextUtils.isEmpty(externalStoragePath)) {
            return files;
        }
        // A non-empty user type is appended with a trailing slash; a null or empty one adds
        // nothing, which gives the storage path plus "/pdf".
        String userType = UserSession.getUserType();
        if(TextUtils.isEmpty(userType)) {
            userType = "";
        } else {
            userType = userType + "/";
        }
        File pdfDir = new File(externalStoragePath + "/pdf" + userType);
        // The directory is created when absent, so the listing has a target; a new directory lists
        // as empty.
        if(!pdfDir.exists()) {

            pdfDir.mkdir();
        }
        File[] exportedFiles = pdfDir.listFiles();
        if(null == exportedFiles) {
            return null;
        }

        Arrays.sort(exportedFiles, new FileNameComparator(this));
        files = new ArrayList<>();

        Collections.addAll(files, exportedFiles);

        return files;
    }

    /**
     * 确认删除所有导出的文件
     */
    final void confirmDeleteAll() {
        YxAlertDialog.Builder builder =
                new YxAlertDialog.Builder(this);
        builder.setMessage("确认是否要删除所有导出的错题本pdf文件?");
        builder.setPositiveButton(android.R.string.ok,
                new ConfirmDeleteAllListener(this));
        // Cancel has no listener, so it only closes the dialog; OK hands control to
        // ConfirmDeleteAllListener.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.create().show();
    }

    /**
     * 确认删除选中的文件
     */
    private void confirmDeleteFile(final int position) {
        // position indexes the adapter's current data. The File is captured once and passed to the
        // listener, so the name shown and the file acted on match.
        final File file = fileAdapter.getItem(position);

        YxAlertDialog.Builder builder =
                new YxAlertDialog.Builder(this);
        builder.setMessage("确认是否要删除:" + file.getName() + "?");
        builder.setPositiveButton(android.R.string.ok,
                new ConfirmDeleteFileListener(this, file));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.create().show();
    }




}
