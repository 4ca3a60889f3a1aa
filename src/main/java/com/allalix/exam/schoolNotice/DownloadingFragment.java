/*
 * Lists downloads still in progress in the same way as the finished-downloads tab. On first view
 * creation it builds the RecyclerView and adapter and runs one query of in-progress records. It
 * fills the adapter, or shows a no-data message when the query returns nothing. Keeping rootView
 * means a recreated view reuses the first list without querying again; only setEventId repeats.
 */
package com.allalix.exam.schoolNotice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.exam.R;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.nodata.NoDataView;
import com.allalix.yxrequest.exam.entity.DownloadFile;

import java.util.List;

public class DownloadingFragment extends BaseFragment {

    public View            rootView;
    public RecyclerView    recyclerView;
    public DownloadAdapter adapter;
    public DownloadTask    downloadTask;

    /**
     * Sets adapter, which the load callback writes to, so it has to precede loadData.
     */
    private void initRecyclerView() {
        recyclerView = rootView.findViewById(R.id.downloading_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new DownloadAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    public static DownloadingFragment newInstance() {
        return new DownloadingFragment();
    }

    /**
     * The task is created lazily and kept in the field. In practice this runs once, guarded by the
     * rootView check.
     */
    private void loadData() {
        if (downloadTask == null) {
            downloadTask = new DownloadTask();
        }
        downloadTask.loadDownloadingFiles()
                .compose(YxSchedulers.ioToMain())
                .subscribe(new YxSubscriber<List<DownloadFile>>() {
                    @Override
                    public void onValue(List<DownloadFile> value) {
                        // Any non-empty list replaces the adapter data. Otherwise a NoDataView
                        // with this tab's message is attached to the fragment.
                        if (value != null && value.size() > 0) {
                            adapter.setData(value);
                        } else {
                            new NoDataView("没有正在下载的附件", R.drawable.home_img_kong)
                                    .attachTo(DownloadingFragment.this)
                                    .showMessage();
                        }
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first call inflates, sets up and loads. Later calls return the same view unchanged.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_downloading, container, false);
            initRecyclerView();
            loadData();
        }
        // Sent on every view creation, even when the cached view is returned.
        setEventId("tzzx_zzxz_self_in");
        return rootView;
    }
}
