/*
 * Shows a subject's wrong-question list, first from local data and then from a repository stream.
 * loadData shows the progress panel and reads the locally stored details. When there are any, it
 * hides the progress panel and displays them sorted. It then always subscribes to the repository,
 * whose results reach WrongDetailSubscriber on the main thread. A HeaderDecoration that wraps the
 * adapter draws section headers, and the same decoration is passed to the click listener.
 */
package com.allalix.hfs4p.error.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.headers.recycler.HeaderDecoration;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.base.BaseActivity;
import com.allalix.hfs4p.busness.impl.WrongDetailImpl;
import com.allalix.hfs4p.error.adapter.WrongListAdapter;
import com.allalix.hfs4p.error.repository.WrongDetailRepository;
import com.allalix.hfs4p.error.entity.WrongDetail;
import com.allalix.hfs4p.view.TitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class ErrorListActivity extends BaseActivity {
    public static final String EXTRA_SUBJECT_NAME = "extra_subject_name";
    private final String TAG = ErrorListActivity.class.getSimpleName();

    private TitleView titleView;

    private RecyclerView recyclerView;

    private WrongListAdapter wrongListAdapter;
    private WrongDetailRepository repository = new WrongDetailRepository();
    /**
     * Replaced in loadData; the initial empty list matters only before that call.
     */
    List<WrongDetail> wrongDetails = new ArrayList<>();

    String subjectName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_list);
        subjectName = getIntent().getStringExtra(EXTRA_SUBJECT_NAME);
        titleView = (TitleView) findViewById(R.id.title);
        titleView.setIconButton(R.drawable.nav_button_back2_selector, new ErrorListBackClickListener(this));
        titleView.setTextButton("回收站", new RecycleClickListener(this));
        titleView.setStyle(1);
        titleView.setTitle(subjectName + "错题本");

        initViews();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.lv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        wrongListAdapter = new WrongListAdapter(this, subjectName);
        recyclerView.setAdapter(wrongListAdapter);
        // The decoration reads from the adapter to draw headers, so it wraps the same adapter that
        // is set on the list.
        HeaderDecoration wrapperAdapter = new HeaderDecoration(wrongListAdapter);

        recyclerView.addItemDecoration(wrapperAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        wrongListAdapter.setOnItemClickListener(new WrongListItemListener(this, wrapperAdapter));

        final View nodateView = findViewById(R.id.rl_nodata_errorlist);
        ((TextView) nodateView.findViewById(R.id.tv_no_data_name)).setText(R.string.nodata_error);
        wrongListAdapter.setEmptyView(nodateView);

        loadData();
    }

    /**
     * 开始加载数据
     */
    private void loadData() {
        // When the local list is null or empty, this method leaves the progress panel visible and
        // displays nothing.
        showProgress(true);
        wrongDetails = WrongDetailImpl.getInstance()
                .getWrongDetails(subjectName, 0);

        if (wrongDetails != null && wrongDetails.size() > 0) {
            showProgress(false);
            sortAndShow();
        }

        // Runs even when local data was already shown, so the list can be updated from the
        // repository afterwards.
        subscribeData();
    }

    /**
     * 数据订阅
     */
    private void subscribeData() {
        // observeOn makes the subscriber's callbacks run on the main thread.
        repository.fetchWrongDetails(subjectName)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new WrongDetailSubscriber(this));
    }



    /**
     * Sorts wrongDetails in place with WrongDetailComparator, then passes it to the adapter; the
     * list must be non-null.
     */
    final void sortAndShow() {
        Collections.sort(wrongDetails, new WrongDetailComparator(this));
        wrongListAdapter.setData(wrongDetails);
    }

    /**
     * 是否显示无网络
     */
    private void showNoNetwork(boolean show) {
        // Toggles the no-network panel between visible and gone; it works the same way as
        // showProgress, but on a different view.
        final int visibility = show ? View.VISIBLE : View.GONE;
        findViewById(R.id.rl_no_network_errorlist).setVisibility(visibility);
    }

    /**
     * 是否显示进度条
     */
    private void showProgress(boolean show) {
        final int visibility = show ? View.VISIBLE : View.GONE;
        findViewById(R.id.rl_progress_errorlist).setVisibility(visibility);
    }










}
