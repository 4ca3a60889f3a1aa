/*
 * Shows a screen of weak knowledge points, with a summary of how many there are and their summed
 * score above a pager of four subject tabs. On create it first shows any list already held by
 * WeakKnowledgeManager, then always requests the list from the server. The response comes back
 * through onDataResult, which tells requests apart by path, replaces the shared weakKnowledgeList
 * and redraws the summary. A non-empty response also starts Rx work that runs
 * WeakKnowledgeOnSubscribe on an IO thread and delivers to WeakKnowledgeSubscriber on the main
 * thread. Tapping the score area opens an explanatory dialog.
 */
package com.allalix.hfs4p.raise.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allalix.hfs4p.App;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.base.BaseActivity;
import com.allalix.hfs4p.busness.impl.WeakKnowledgeManager;
import com.allalix.hfs4p.common.UrlBuilder;
import com.allalix.hfs4p.common.YXServerAPI;
import com.allalix.hfs4p.raise.adapter.SubjectPagerAdapter;
import com.allalix.hfs4p.raise.fragment.KnowledgePointFragment;
import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo;
import com.allalix.hfs4p.utils.Utils;
import com.allalix.hfs4p.view.scrolllayout.ScrollableLayout;
import com.allalix.networkmodule.request.HttpRequest;
import com.allalix.networkmodule.request.HttpRequests;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.YxTitleBar;
import com.allalix.ui.dialog.DialogUtil;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 智能练习界面
 */
public class IntelligentExerciseActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "IntelligentExerciseActivity";

    private YxTitleBar titleBar;
    ScrollableLayout scrollableLayout;
    private LinearLayout scoreLayout;
    private TextView scoreText;
    private TextView weakKnowledgeSizeText;
    private TabLayout subjectTabs;
    ViewPager viewPager;
    SubjectPagerAdapter pagerAdapter;

    public static final int SUBJECT_MATH = 2;
    public static final int SUBJECT_BIOLOGY = 6;
    public static final int SUBJECT_PHYSICS = 4;
    public static final int SUBJECT_CHEMISTRY = 5;
    /**
     * Written by both the cached load and the server response, and the latest assignment is what
     * updateScoreViews counts.
     */
    List<WeakKnowledgePointInfo> weakKnowledgeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelligent_exercise);
        // Views must be found before loading, because updateScoreViews writes straight into
        // scoreText and weakKnowledgeSizeText.
        initViews();
        loadWeakKnowledge();
    }

    private void initViews() {
        initTitleBar();
        // Must be assigned before initViewPager, which registers the first page with this layout's
        // helper.
        scrollableLayout = (ScrollableLayout) findViewById(R.id.scroll_layout);
        scoreLayout = (LinearLayout) findViewById(R.id.score_ll);
        scoreLayout.setOnClickListener(this);
        scoreText = (TextView) findViewById(R.id.score_tv);
        weakKnowledgeSizeText = (TextView) findViewById(R.id.weak_knowledge_point_size_tv);
        // The pager is set up before the tabs because setupWithViewPager needs viewPager already
        // assigned.
        initViewPager();
        initSubjectTabs();
    }

    private void initTitleBar() {
        titleBar = (YxTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftButton(R.drawable.nav_button_back1_selector, new IntelligentExerciseBackListener(this));
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new SubjectPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Only a KnowledgePointFragment on page 0 becomes the layout's scrollable container; later
        // pages are handed over by IntelligentExercisePageChangeListener.
        Fragment fragment = pagerAdapter.getFragment(0);
        if (fragment instanceof KnowledgePointFragment) {
            KnowledgePointFragment fragment1 = (KnowledgePointFragment) fragment;
            scrollableLayout.getHelper().setCurrentScrollableContainer(fragment1);
        }
        viewPager.addOnPageChangeListener(new IntelligentExercisePageChangeListener(this));
    }

    private void initSubjectTabs() {
        subjectTabs = (TabLayout) findViewById(R.id.subject_tabs);
        subjectTabs.setupWithViewPager(viewPager);
        subjectTabs.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager builds tabs from the adapter, so they are cleared and replaced with
        // four fixed labels: math, physics, biology, chemistry, in that index order.
        subjectTabs.removeAllTabs();
        subjectTabs.addTab(subjectTabs.newTab().setText("数学"));
        subjectTabs.addTab(subjectTabs.newTab().setText("物理"));
        subjectTabs.addTab(subjectTabs.newTab().setText("生物"));
        subjectTabs.addTab(subjectTabs.newTab().setText("化学"));
        subjectTabs.setOnTabSelectedListener(new IntelligentExerciseTabSelectedListener(this));
    }

    @Override
    public void onClick(View v) {
        // Only the score area is handled; any other id does nothing.
        switch (v.getId()) {
            case R.id.score_ll:
                showScoreDialog();
                break;
            default:
        }
    }

    private void showScoreDialog() {
        DialogUtil.createBuilder(this, getString(R.string.raise_question_about_weak_knowledge_point_content), getString(R.string.raise_question_about_weak_knowledge_point_title))
                .setPositiveButton(R.string.i_know, null)
                .create().show();
    }

    //加载智能练习数据
    private void loadWeakKnowledge() {

        // A non-empty cached list is shown at once, and the request below runs either way, so the
        // summary is redrawn again once the server answers.
        weakKnowledgeList = WeakKnowledgeManager.getInstance().getWeakKnowledgePoints();
        if (weakKnowledgeList != null && weakKnowledgeList.size() > 0) {
            updateScoreViews();
        }
        requestWeakKnowledge();
    }

    private void requestWeakKnowledge() {
        HttpRequest request = new HttpRequest(App.getRequestConfig());
        // The type token tells the HTTP layer what list type to deserialize the response into.
        request.setResultType(new WeakKnowledgeListTypeToken(this).getType());
        request.setUrl(UrlBuilder.build(YXServerAPI.URLTYPE.HAOFENSHU, YXServerAPI.PRACTICE_WEAK_KNOWLEDGES_PATH));
        // The API path doubles as the request tag that onDataResult compares against.
        HttpRequests.send(App.getContext(), request, YXServerAPI.PRACTICE_WEAK_KNOWLEDGES_PATH, this);
    }

    //统计薄弱知识点个数及可提升的总分，并更新显示
    private void updateScoreViews() {
        // A null list leaves both texts as they are, while an empty one shows 0 for both.
        if (weakKnowledgeList != null) {
            if (weakKnowledgeList.size() == 0) {
                weakKnowledgeSizeText.setText(String.valueOf(0));
                scoreText.setText(String.valueOf(0));
            } else if (weakKnowledgeList.size() > 0) {
                int sum = 0;
                float score = 0;
                // Counts every knowledge point across all non-null entries and adds up their
                // scores; for example entries holding points scored 1.5 and 2, and 3, give a count
                // of 3 and a score of 6.5.
                for (WeakKnowledgePointInfo pointInfo : weakKnowledgeList) {
                    if (pointInfo != null) {
                        for (WeakKnowledgePointInfo.KnowledgePoint knowledgePoint : pointInfo.getKnowledges()) {
                            score += knowledgePoint.getScore();
                            sum++;
                        }
                    }
                }
                weakKnowledgeSizeText.setText(String.valueOf(sum));
                Math.round(score);
                // The summed float is shown through Utils.formatFloat.
                scoreText.setText(Utils.formatFloat(score));
            }
        }
    }

    @Override
    public <T> void onDataResult(String path, YxHttpResult<T> result) {
        super.onDataResult(path, result);
        // Responses for any other path are passed to the base class only.
        if (TextUtils.equals(path, YXServerAPI.PRACTICE_WEAK_KNOWLEDGES_PATH)) {
            if (result.getCode() == 0) {//成功
                // Unchecked cast; the element type comes from WeakKnowledgeListTypeToken set on
                // the request.
                weakKnowledgeList = (List<WeakKnowledgePointInfo>) result.getData();
                if (weakKnowledgeList != null && weakKnowledgeList.size() > 0) {
                    Observable.create(new WeakKnowledgeOnSubscribe(this))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new WeakKnowledgeSubscriber(this));
                }
                // Runs even for an empty or null result, so an empty answer resets the texts to 0
                // and a null one leaves the cached values shown.
                updateScoreViews();
            } else if (result.getCode() == 1) {
                result.showMessage(this);
            }
        }
    }

    @Override
    public void onDataError(String path, YxHttpResult result) {
        super.onDataError(path, result);
        // Every failed request shows its message, whatever the path.
        result.showMessage(this);
    }
}
