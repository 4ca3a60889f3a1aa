/*
 * Shows the wrong-question book home screen: a title bar with back and PDF-export buttons, two
 * count labels and a two-column grid of subjects. onCreate builds the views, shows the progress
 * area and subscribes once to the repository's subject stream, observed on the main thread. Each
 * onResume then rereads the cached subject list from the WrongSubjectImpl singleton. When that
 * list has entries, the progress area is hidden and refreshUi fills the counts, the adapter and
 * the divider. The subscription is released in onDestroy.
 */
package com.allalix.hfs4p.error.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.allalix.hfs4p.R;
import com.allalix.hfs4p.base.BaseActivity;
import com.allalix.hfs4p.busness.impl.WrongQuestionCounter;
import com.allalix.hfs4p.busness.impl.WrongSubjectImpl;
import com.allalix.hfs4p.error.adapter.WrongSubjectAdapter;
import com.allalix.hfs4p.error.repository.WrongDetailRepository;
import com.allalix.hfs4p.error.entity.WrongSubject;
import com.allalix.ui.DividerDecoration;
import com.allalix.ui.SpanGridLayoutManager;
import com.allalix.ui.YxTitleBar;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 错题本主页
 */
public class ErrorActivity extends BaseActivity {
    private static final String TAG = ErrorActivity.class.getSimpleName();
    private YxTitleBar titleBar;
    private TextView hasTestCountText;
    private TextView allErrorCountText;
    private RecyclerView recyclerView;
    private WrongSubjectAdapter wrongSubjectAdapter;
    /**
     * Created with the activity and used only for the single subscription started in
     * subscribeUpdates.
     */
    private WrongDetailRepository wrongQuestionRepository = new WrongDetailRepository();
    List<WrongSubject> wrongSubjects;
    /**
     * Kept so onDestroy can unsubscribe; it stays null if initViews never ran, hence the null
     * check there.
     */
    private Subscription wrongSubjectsSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.error_activity_layout);
        initViews();
        com.umeng.analytics.c.b(this, "click_errors_collection");
    }

    @Override
    public void onResume() {
        super.onResume();
        loadWrongSubjects();
    }

    @Override
    protected void onDestroy() {
        if (wrongSubjectsSubscription != null) {
            // Unsubscribing stops the repository stream from delivering results to this activity
            // once it is destroyed.
            wrongSubjectsSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void initViews() {
        titleBar = (YxTitleBar) findViewById(R.id.title);
        titleBar.addIconButton(R.drawable.nav_button_back1_selector, new ErrorBackClickListener(this));
        titleBar.addIconButton(R.drawable.export_pdf_icon, new ExportPdfClickListener(this));
        titleBar.setTitle("错题本");

        hasTestCountText = (TextView) findViewById(R.id.tv_has_test_count);
        allErrorCountText = (TextView) findViewById(R.id.tv_all_error_count);

        findViewById(R.id.error_master).setOnClickListener(new ErrorMasterClickListener(this));
        recyclerView = (RecyclerView) findViewById(R.id.lv_content);
        recyclerView.setLayoutManager(new SpanGridLayoutManager(this, 2));

        // Grid cells are separated by dividers of height and width 1, drawn in colour c04.
        DividerDecoration itemDecoration = new DividerDecoration(this);
        itemDecoration.setDividerHeight(1);
        itemDecoration.setDividerWidth(1);
        itemDecoration.setDrawable(new ColorDrawable(getResources().getColor(R.color.c04)));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setFocusable(false);

        wrongSubjectAdapter = new WrongSubjectAdapter(this, 0);
        recyclerView.setAdapter(wrongSubjectAdapter);

        wrongSubjectAdapter.setEmptyView(findViewById(R.id.tv_nodate_error));
        // The progress area stays visible until loadWrongSubjects finds at least one subject.
        setProgressVisible(true);
        // Subscribing here, in the path from onCreate, means one subscription per activity
        // instance, unlike onResume, which runs on every return.
        subscribeUpdates();
    }

    /**
     * 加载错题科目
     */
    public void loadWrongSubjects() {

        // Reads whatever the singleton holds right now. On a null or empty result the adapter
        // still gets that value and the divider is hidden, but the progress area is left visible.
        wrongSubjects = WrongSubjectImpl.getInstance().getSubjects();
        if (wrongSubjects == null || wrongSubjects.size() <= 0) {
            wrongSubjectAdapter.setData(wrongSubjects);
            if (wrongSubjects == null || wrongSubjects.size() == 0) {
                findViewById(R.id.divider).setVisibility(View.GONE);
            } else {
                findViewById(R.id.divider).setVisibility(View.VISIBLE);
            }
            return;
        }
        setProgressVisible(false);
        refreshUi();

    }

    private void subscribeUpdates() {
        // The subscriber is handed this activity, so repository results reach the screen on the
        // main thread.
        wrongSubjectsSubscription = wrongQuestionRepository.fetchWrongSubjects()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new WrongSubjectsSubscriber(this));
    }

    /**
     * Sums getNoReview over all subjects for the first label, for example subjects with 3 and 5
     * give "8"; the second label shows the WrongQuestionCounter total. loadWrongSubjects calls it
     * only with a non-empty list.
     */
    final void refreshUi() {
        int hasTestCount = 0;
        for (WrongSubject subject : wrongSubjects) {
            hasTestCount += subject.getNoReview();
        }
        hasTestCountText.setText(hasTestCount + "");
        allErrorCountText.setText(WrongQuestionCounter.getInstance().getWrongQuestionCount() + "");
        wrongSubjectAdapter.setData(wrongSubjects);
        if (wrongSubjects == null || wrongSubjects.size() == 0) {
            findViewById(R.id.divider).setVisibility(View.GONE);
        } else {
            findViewById(R.id.divider).setVisibility(View.VISIBLE);
        }
    }


    private void setNoNetworkVisible(boolean visible) {
        findViewById(R.id.rl_no_network_error).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setProgressVisible(boolean visible) {
        findViewById(R.id.rl_progress_error).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
