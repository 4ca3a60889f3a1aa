/*
 * Lists the downloaded files for the current subject and lets the user clear them. On creation it
 * builds the title bar, list and empty view, then creates a DownloadPresenter. Once storage
 * permission is granted, it asks the presenter to scan the subject's folder under the external
 * cache directory. The presenter answers through showFiles or showEmpty. The title bar's right
 * button starts a confirm-and-clear flow that reuses the folder path stored by the load step.
 */
package com.allalix.hfs.knowledge.download;

import android.Manifest;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.allalix.hfs.KnowledgePref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.knowledge.R;
import com.allalix.hfs.knowledge.download.mvp.DownloadContract;
import com.allalix.hfs.knowledge.download.mvp.DownloadPresenter;
import com.allalix.hfs.utils.PermissionUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.page.YxPage1A;
import com.allalix.permission.callback.OnGrantedListener;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.yxdnaui.YxTitleBar3a;

import java.io.File;
import java.util.List;

import kotlin.Unit;

public class DownloadManagerActivity extends BaseActivity implements DownloadContract.View {

    private RecyclerView recyclerView;
    private FileListAdapter adapter;

    private DownloadContract.Presenter presenter;
    private YxPage1A emptyView;

    private String downloadPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager);
        // initView must run before initData, because the permission callback set up there uses
        // emptyView.
        initView();
        initData();
        setEventId("zsk_yxz_self_in");
    }

    private void initView() {
        initTitleBar();
        initRecyclerView();
        emptyView = (YxPage1A) findViewById(R.id.not_data_view);
    }

    private void initTitleBar() {
        YxTitleBar3a titleBar = (YxTitleBar3a)findViewById(R.id.title);
        // The method reference fits confirmClear to the click listener's single View argument.
        titleBar.getRightTitleView().setOnClickListener(this::confirmClear);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new FileListAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        presenter = new DownloadPresenter(this);
        String folder = KnowledgePref.getSubjectId();
        OnGrantedListener onGrantedListener = () -> {
            // The folder is the external cache dir plus pagers/ plus the subject id. When it does
            // not exist the empty view is shown and downloadPath stays unset, which later makes
            // confirmClear return early.
            File folderPath = new File(getExternalCacheDir(), "pagers/" + folder);
            if (folderPath.exists()) {
                showLoadingMessage(getString(R.string.progressloading));
                downloadPath = folderPath.getAbsolutePath();
                presenter.loadFiles(downloadPath);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        };
        // Nothing happens until both storage permissions are granted. The lambda returns
        // Unit.INSTANCE because Java code must satisfy a Kotlin function type that returns Unit.
        PermissionUtil.Companion.with(this)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(() -> {
                    onGrantedListener.onGranted();
                    return Unit.INSTANCE;
                });
    }

    @Override
    public void showFiles(List<FileItem> files) {
        dismissLoading();
        // A null or empty list shows the empty view without touching the adapter.
        if (files != null && files.size() > 0) {
            adapter.setFiles(files);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showEmpty() {
        dismissLoading();
        // After a clear the adapter is emptied too, so old rows do not remain under the empty
        // view.
        adapter.setFiles(null);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void confirmClear(View v) {
        // downloadPath is set only when the load found the folder, so clearing is unavailable
        // before that.
        if (TextUtils.isEmpty(downloadPath)) {
            return;
        }
        OnGrantedListener onGrantedListener = () -> {
            DialogUtil.createOkAlertBuilder(DownloadManagerActivity.this, getString(R.string.clear_exam_hint))
                    .setNegativeButton(R.string.wait_a_moment, null)
                    .setPositiveButton(R.string.yes, (dialog, which) -> {
                        dialog.dismiss();
                        UmengEvent.onEvent(DownloadManagerActivity.this, "kb_zsk_xzgl_Bqk");
                        showLoadingMessage("正在清空...");
                        presenter.clearFiles(downloadPath);
                    })
                    .create().show();
        };
        // Permission is requested again before the dialog appears. Only the positive button starts
        // the clear; the negative button has no action of its own.
        PermissionUtil.Companion.with(this)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(() -> {
                    onGrantedListener.onGranted();
                    return Unit.INSTANCE;
                });
    }
}
