/*
 * Shows the wrong-question book for one paper and lets the user download the PDF or open a local
 * copy. onCreate reads the PaperBrief extra and asks the presenter for download info. That info
 * returns through showWrongTiBook, which either shows the look or load button, or opens the local
 * file when the look button caused the reload. A download goes startDownload,
 * checkPermissionAndDownload, then downloadFile. It streams into tempFilePath, renames the file to
 * buildLocalFilePath and removes older files for the same student and paper. The downloading flag
 * governs back navigation and temp-file cleanup.
 */
package com.allalix.exam.paperAnalysis.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allalix.exam.R;
import com.allalix.exam.paperAnalysis.contract.WrongTiBookLoadContract;
import com.allalix.exam.paperAnalysis.presenter.WrongTiBookPresenter;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.hfs.utils.FileCompat;
import com.allalix.hfs.utils.PermissionFunctions;
import com.allalix.hfs.utils.PermissionUtil;
import com.allalix.networkmodule.request.DownloadSubcribe;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.permission.callback.OnGrantedListener;
import com.allalix.utils.DateUtils;
import com.allalix.utils.FileUtil;
import com.allalix.utils.NetWorkStateUtils;
import com.allalix.yxdnaui.AfdDialogsKt;
import com.allalix.yxrequest.enums.ExamType;
import com.allalix.yxrequest.v3.exam.entity.PaperBrief;
import com.allalix.yxrequest.wrongItems.entity.WrongDownInfo;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.io.File;

import kotlin.Unit;

/**
 * 错题本的入口，试卷分析
 */
public class WrongTiBookLoadActivity extends BaseActivity implements WrongTiBookLoadContract.WrongTiBookLoadView {

    public View emptyView;
    public View rootView;
    public PaperBrief paperBrief;
    public TextView examDesText;
    public TextView beginTimeText;
    public TextView createTimeText;
    public TextView loadButton;
    public TextView subjectText;
    public TextView lookButton;
    public TextView loadingText;
    public TextView examTipText;
    public ProgressBar progressBar;
    /**
     * Stays 0 until the look button is pressed; afterwards showWrongTiBook, showLoadError and the
     * download error handler take their look-button branches.
     */
    public int clickedViewId = 0;
    /**
     * One fixed temp name; each download writes here before being renamed to its final name.
     */
    public String tempFilePath = "";
    public WrongTiBookPresenter presenter;
    public WrongDownInfo downInfo;
    /**
     * True from a subscriber's onStart until its onComplete or onError; back presses and onDestroy
     * check it.
     */
    public boolean downloading = false;
    public Disposable downloadDisposable = null;

    private void initView() {
        rootView = findViewById(R.id.rlRoot);
        emptyView = findViewById(R.id.empty);
        subjectText = (TextView) findViewById(R.id.tvSubject);
        examDesText = (TextView) findViewById(R.id.tvExamDes);
        beginTimeText = (TextView) findViewById(R.id.tvBeginTime);
        createTimeText = (TextView) findViewById(R.id.tvCreateTime);
        loadButton = (TextView) findViewById(R.id.btnLoad);
        lookButton = (TextView) findViewById(R.id.btnLook);
        loadingText = (TextView) findViewById(R.id.tvLoading);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        examTipText = (TextView) findViewById(R.id.tvExamTip);
        loadButton.setOnClickListener(v -> {
            startDownload();
        });
        lookButton.setOnClickListener(v -> {
            // Look refetches the info instead of opening a file at once, so the path is built from
            // the current file time.
            clickedViewId = v.getId();
            presenter.loadWrongTiBook(paperBrief.getPaperId());
        });

    }

    //设置内容
    private void fillInfo() {
        // Needs downInfo, so it is only called once the presenter has delivered it.
        subjectText.setText(downInfo.getSubject());
        examDesText.setText(downInfo.getName());
        beginTimeText.setText(DateUtils.formatDay(downInfo.getBeginTime()));
        createTimeText.setText(DateUtils.formatDateTime(downInfo.getFileUtime()));
        examTipText.setText(ExamType.getEnum(downInfo.getType()).getName());
    }

    public static void start(Context context, PaperBrief paperBrief) {
        Intent intent = new Intent(context, WrongTiBookLoadActivity.class);
        // Passed as a Serializable under "brief", the same key onCreate reads.
        intent.putExtra("brief", paperBrief);
        context.startActivity(intent);
    }

    /**
     * fileName is the full new path, so the new file's own name is a substring of it and survives.
     * Example: with marker studentId+paperId+"错题本", a file ending in fileUtime 100 is deleted
     * after one ending in 200 is saved.
     */
    public final void deleteStaleFiles(String fileName) {
        String path = FileUtil.getExternalAppFilesPath(this);
        File file = new File(path);
        if (file.exists()) {
            String[] files = file.list();
            for (String f : files) {
                //删除该人id的其他文件和不是当前文件
                if (f.contains(CommonSPCache.getStudentId() + paperBrief.getPaperId() + "错题本") && !fileName.contains(f)) {
                    File delFile = new File(path + "/" + f);
                    if (delFile.exists()) {
                        delFile.delete();
                    }
                }
            }
        }
    }

    /**
     * Matches any file carrying the student and paper marker, whatever its file time. The look
     * button can therefore appear when the exact path from buildLocalFilePath is absent; pressing
     * it then leads to the re-download dialog.
     */
    public final boolean hasCachedFile() {
        String path = FileUtil.getExternalAppFilesPath(this);
        File file = new File(path);
        if (file.exists()) {
            String[] files = file.list();
            for (String f : files) {
                if (f.contains(CommonSPCache.getStudentId() + paperBrief.getPaperId() + "错题本")) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void startDownload() {
        // Asks first only on a non-wifi connection; on wifi, or with no connection, it downloads
        // at once and failures go to the subscriber's onError.
        if (NetWorkStateUtils.isNetworkConnected(this) && !NetWorkStateUtils.isWifi(this)) {
            AfdDialogsKt.showInputDialog(this, input -> {
                input.setContent("下载功能比较消耗流量，建议您\n在wifi下使用!");
                input.setCancelable(true);
                TextView tv = input.findViewById(R.id.contentTv);
                tv.setGravity(Gravity.CENTER);
                input.setOkButton("继续下载", true, v -> {
                    checkPermissionAndDownload(tempFilePath, downInfo.getCtbFileUrl());
                    return Unit.INSTANCE;
                });
                input.setCancelButton("取消", true, v -> {
                    return Unit.INSTANCE;
                });
                return Unit.INSTANCE;
            }).show();
        } else {
            checkPermissionAndDownload(tempFilePath, downInfo.getCtbFileUrl());
        }
    }


    //对话框
    public final void confirmExit() {
        if (downloading) {
            // The button set as cancel finishes the activity; the one set as OK only closes the
            // dialog. Nothing is shown while no download runs.
            AfdDialogsKt.showInputDialog(this, input -> {
                input.setCancelable(true);
                TextView tv = input.findViewById(R.id.contentTv);
                tv.setGravity(Gravity.CENTER);
                input.setContent("退出该界面会导致下载中断\n请谨慎操作");
                input.setCancelButton("确定", true, v -> {
                    finish();
                    return Unit.INSTANCE;
                });
                input.setOkButton("取消", true, v -> {
                    return Unit.INSTANCE;
                });
                return Unit.INSTANCE;
            }).show();
        }
    }

    @Override
    public void onBackPressed() {
        // While downloading, leaving needs the dialog's confirmation.
        if (downloading) {
            confirmExit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong_ti_book_load);
        // Built before any download can start, since the load and look buttons use it.
        tempFilePath = FileUtil.getExternalAppFilesPath(this) + "/fileTemp.pdf";
        presenter = new WrongTiBookPresenter(this);
        paperBrief = (PaperBrief) getIntent().getSerializableExtra("brief");
        presenter.loadWrongTiBook(paperBrief.getPaperId());
        initView();
    }

    @Override
    public void onDestroy() {
        // Removes only a partly written temp file; a finished download has already been renamed
        // away from this path.
        if (paperBrief != null && downInfo != null) {
            if (downloading) {
                String path = tempFilePath;
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public void showWrongTiBook(WrongDownInfo info) {
        downInfo = info;
        // These overwrite the server info with the brief's values, so fillInfo and
        // buildLocalFilePath show and use the brief's name and subject.
        downInfo.setBeginTime(paperBrief.getTime());
        downInfo.setName(paperBrief.getName());
        downInfo.setType(paperBrief.getType());
        downInfo.setSubject(paperBrief.getSubject());
        fillInfo();
        if (clickedViewId == R.id.btnLook) {
            // Download status 3 goes straight to the re-download dialog without checking the disk.
            if (info.getDownloadStatus() == 3) {
                showRedownloadDialog();
                return;
            }
            String path = buildLocalFilePath();
            File file = new File(path);
            if (file.exists()) {
                openFile(file);
            } else {
                showRedownloadDialog();
            }
            // The look path leaves the buttons as they are.
            return;
        }
        // Everything is hidden first so that exactly one of look or load ends up visible.
        loadingText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        lookButton.setVisibility(View.GONE);
        loadButton.setVisibility(View.GONE);
        //根据本地文件显示查看或下载
        if (hasCachedFile()) {
            lookButton.setVisibility(View.VISIBLE);
        } else {
            loadButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Contains the same studentId+paperId+"错题本" marker that hasCachedFile and deleteStaleFiles
     * search for, and ends with the file time. A new server file time therefore yields a new name,
     * e.g. …错题本200.pdf replacing …错题本100.pdf.
     */
    public final String buildLocalFilePath() {
        return FileUtil.getExternalAppFilesPath(this)
                + "/" + StudentInfoSPCache.getStudentName() + downInfo.getName() + downInfo.getSubject() + CommonSPCache.getStudentId() + paperBrief.getPaperId() + "错题本" + downInfo.getFileUtime() + ".pdf";
    }

    @Override
    public void showLoadError() {
        // After a look press, a failed info load offers a re-download; otherwise the whole page is
        // swapped for the empty view.
        if (clickedViewId == R.id.btnLook) {
            showRedownloadDialog();
        } else {
            rootView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checked again here because the file may disappear between the caller's check and this call.
     */
    public final void openFile(File file) {
        if (file.exists()) {
            FileCompat.openFile(this, file, "文件打开失败，请下载相关软件~");
        } else {
            showRedownloadDialog();
        }
    }

    public final void checkPermissionAndDownload(String path, String dUrl) {
        //判断读写权限
        OnGrantedListener onGrantedListener = () -> {
            downloadFile(dUrl, path);
        };

        PermissionUtil.Companion.create(this)
                .setPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                .checkPermissions(PermissionFunctions.asFunction(onGrantedListener));
    }

    public final void downloadFile(String dUrl, String path) {
        progressBar.setProgress(0);
        File file = new File(path);
        // DROP backpressure lets progress events be discarded when the consumer falls behind; the
        // bar just shows a later value. The disposable is kept in a field and also registered
        // through addDisposable.
        addDisposable(downloadDisposable = Flowable.create(new DownloadSubcribe(dUrl, file), BackpressureStrategy.DROP)
                .compose(YxSchedulers.switchFlowableSchedulers())
                .subscribeWith(new DisposableSubscriber<DownloadSubcribe.Progress>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Set before any bytes arrive so that a back press during the download
                        // already asks for confirmation.
                        downloading = true;
                        loadingText.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        lookButton.setVisibility(View.GONE);
                        loadButton.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(DownloadSubcribe.Progress p) {
                        progressBar.setProgress(p.getProgress());
                    }

                    @Override
                    public void onComplete() {
                        loadingText.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        lookButton.setVisibility(View.VISIBLE);
                        loadButton.setVisibility(View.GONE);
                        // Reports the download to the presenter before the rename; a failed rename
                        // then restores the load button in place of look.
                        presenter.downloadWrongTiBook(paperBrief.getPaperId());
                        downloading = false;
                        // Old copies are removed only when the rename succeeds, so a failed rename
                        // deletes nothing.
                        if (file.renameTo(new File(buildLocalFilePath()))) {
                            deleteStaleFiles(buildLocalFilePath());
                        } else {
                            lookButton.setVisibility(View.GONE);
                            loadButton.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingText.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        // Restores whichever button started this download.
                        if (clickedViewId == R.id.btnLook) {
                            lookButton.setVisibility(View.VISIBLE);
                        } else {
                            loadButton.setVisibility(View.VISIBLE);
                        }
                        downloading = false;
                        showDownloadFailedDialog();
                    }
                }));


    }


    //下载失败后提醒
    public final void showDownloadFailedDialog() {
        AfdDialogsKt.showConfirmDialog(this, input -> {
            input.setDialogTitle("下载失败");
            input.setCancelable(true);
            TextView content = input.findViewById(R.id.contentTv);
            input.setContent("当前网络不可用，请检查网络你的网络设置");
            content.setGravity(Gravity.CENTER);
            input.setOkButtonWithView("知道了", true, null);
            //删除当次下载文件
            String path = tempFilePath;
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            return Unit.INSTANCE;
        }).show();
    }

    //文件不存在时提示重新下载
    public final void showRedownloadDialog() {
        AfdDialogsKt.showInputDialog(this, input -> {
            input.setCancelable(true);
            input.setContent("文件可能被删除是否需要重新下载");
            TextView contentTv = input.findViewById(R.id.contentTv);
            contentTv.setGravity(Gravity.CENTER);
            input.setCancelButton("取消", true, v -> {
                return Unit.INSTANCE;
            });
            input.setOkButton("重新下载", true, v -> {
                // Goes through startDownload again, so the mobile-data prompt and permission check
                // apply to a re-download too.
                startDownload();
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        }).show();


    }
}
