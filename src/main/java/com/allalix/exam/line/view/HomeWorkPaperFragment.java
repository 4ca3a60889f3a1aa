/*
 * Shows an exam's paper images as a list, plus an optional PDF link, inside HomeWorkTestActivity.
 * The view is inflated, then bound, then initialised, and initViews hands paperUrls to the
 * adapter. showPapers later replaces that list and wires up the PDF link, but it finishes the host
 * activity instead when the adapter does not exist yet. Tapping an image opens
 * ImagePaperScannerActivity at that position, the start button moves the host to page 1, and the
 * PDF link downloads the file and then offers to open it.
 */
package com.allalix.exam.line.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.button.YxButton;
import com.allalix.exam.R;
import com.allalix.exam.line.view.adapter.ExamPaperAdapter;
import com.allalix.hfs.DownloadTask;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.utils.FileCompat;
import com.allalix.utils.ListUtils;
import com.allalix.yxdnaui.AfdDialogsKt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class HomeWorkPaperFragment extends BaseFragment {
    public RecyclerView paperList;
    public YxButton startExamButton;
    public TextView pdfView;
    /**
     * Starts empty so that initViews has a list to hand over; showPapers replaces it with the
     * caller's list instead of copying it.
     */
    public List<String> paperUrls = new ArrayList<>();
    public ExamPaperAdapter paperAdapter;

    private void initViews() {
        // An adapter that already exists is kept when the view is rebuilt; it is refilled from
        // paperUrls either way.
        if (null == paperAdapter) {
            paperAdapter = new ExamPaperAdapter();
        }

        paperList.setLayoutManager(new LinearLayoutManager(getActivity()));
        paperAdapter.updateData(paperUrls);
        paperList.setAdapter(paperAdapter);
        paperAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Nothing opens when the list is empty. Otherwise the adapter data is copied into a
            // new ArrayList, which shadows the field of the same name, and passed along with the
            // tapped position.
            if (!ListUtils.isEmpty(paperAdapter.getData())) {
                ArrayList<String> paperUrls = new ArrayList<>();
                paperUrls.addAll(paperAdapter.getData());
                ImagePaperScannerActivity.start(getActivity(), paperUrls, position);
            }
        });
        startExamButton.setOnClickListener(v -> {
            // The cast requires the host to be HomeWorkTestActivity; a null host is ignored.
            HomeWorkTestActivity activity = (HomeWorkTestActivity) getActivity();
            if (null != activity) {
                activity.setCurrentPage(1);
            }
        });
    }

    private void bindViews(View view) {
        startExamButton = view.findViewById(R.id.btn_start_exam);
        paperList = view.findViewById(R.id.rv_paper);
        pdfView = view.findViewById(R.id.tvPdf);
    }

    public static BaseFragment newInstance() {
        HomeWorkPaperFragment fragment = new HomeWorkPaperFragment();
        return fragment;
    }

    public void showPapers(List<String> paperUrls, List<String> pdfUrls) {
        this.paperUrls = paperUrls;
        // A null adapter means initViews has not run. In that case the host activity is finished,
        // unless it is already finishing.
        if (null != paperAdapter) {
            paperAdapter.updateData(paperUrls);
            // The link shows only for a non-empty pdfUrls, so a click can read the first entry;
            // any later entries are ignored.
            pdfView.setVisibility(ListUtils.isEmpty(pdfUrls) ? View.GONE : View.VISIBLE);
            pdfView.setOnClickListener(v -> {
                String pdfUrl = pdfUrls.get(0);
                if (getActivity() != null && !TextUtils.isEmpty(pdfUrl)) {
                    getActivity().runOnUiThread(() -> {
                        new DownloadTask(getActivity(), null)
                                .setUseAppDir(true)
                                .setOpenOnFailure(true)
                                .download(pdfUrl, getActivity(), (path, name) -> {
                                    AfdDialogsKt.showConfirmDialog(getActivity(), dialogView->{
                                        dialogView.setContent("下载成功，请选择以下操作");
                                        dialogView.setOkButtonWithView("查看", true, (dialog, view) -> {
                                            FileCompat.openFile(getActivity(), new File(path + "/" + name), "文件打开失败，请下载相关软件~");
                                            return Unit.INSTANCE;
                                        });
                                        return Unit.INSTANCE;
                                    }).show();
                            return Unit.INSTANCE;
                        });
                    });
                }
            });
        } else {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater localInflater = LayoutInflater.from(getContext2());
        return localInflater.inflate(R.layout.fragment_home_work_paper, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first, because initViews uses the views it binds.
        bindViews(view);
        initViews();
    }
}
