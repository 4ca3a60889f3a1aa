/*
 * Shows an exam paper's questions one per page in a swipeable pager, with previous and next
 * buttons and a "current/total" counter. Its input arrives as a sticky ExamDataEvent. Registering
 * on the bus in onCreate delivers that event to onEvent, which sets the paper, ids and start index
 * and reads a question list from the local database, capped at the event's count. onCreate then
 * builds the pager and adapter and gives them that list. A "vip" recharge event reloads the list
 * through PaperAnalysisTask, and onDestroy removes the sticky event and unregisters.
 */
package com.allalix.exam.paperAnalysis.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allalix.exam.R;
import com.allalix.exam.paperAnalysis.adapter.PaperAnalyzeDetailAdapter;
import com.allalix.exam.paperAnalysis.event.ExamDataEvent;
import com.allalix.exam.paperAnalysis.task.PaperAnalysisTask;
import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.event.ReChargeEvent;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.room.student.impl.PaperQuestionAnalysisDbImpl;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.titlebarfactory.TitleBarClickListener;
import com.allalix.ui.titlebarfactory.YxTitleContainer;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.v3.exam.entity.PaperBrief;
import com.allalix.yxrequest.v3.exam.entity.PaperQuestionDetail;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PaperAnalyzeDetailActivity extends BaseActivity {

    public static final String EXTRA_PAPER = "extra_paper";
    public static final String EXTRA_EXAM_ID = "extra_examId";
    public static final String EXTRA_INDEX = "extra_index";
    public static final String EXTRA_IS_ALL = "extra_isAll";

    @BindView(R.id.title)
    YxTitleContainer mTitle;
    @BindView(R.id.line)
    View mLine;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.iv_no_network_icon)
    ImageView mIvNoNetworkIcon;
    @BindView(R.id.fl_content)
    FrameLayout mFlContent;
    @BindView(R.id.last)
    TextView mLast;
    @BindView(R.id.page_number)
    TextView mPageNumber;
    @BindView(R.id.next)
    TextView mNext;

    /**
     * Paper being shown. Only onEvent sets it, and while it is null onCreate stops before building
     * the view.
     */
    public PaperBrief paper;

    public PaperAnalyzeDetailAdapter adapter;
    /**
     * Zero-based index of the current page. It starts at the event's index and then follows the
     * pager through onPageSelected.
     */
    public int position;
    public String paperId;
    /**
     * Together with paperId and allQuestions, it is passed to both the database read and the
     * network reload to pick which question list is loaded.
     */
    public String examId;
    public boolean allQuestions;
    /**
     * Read only when initView builds the adapter.
     */
    public boolean showAnalysis;

    /**
     * Question list behind the pager. It is null until onEvent or a successful reload, and a
     * reload replaces it only with a non-empty result.
     */
    public List<PaperQuestionDetail.QuestionListBean> questions;

    private void initTitleBar() {
        mTitle.setOnTitleBarClickListener(new TitleBarClickListener() {
            @Override
            public void onLeftClick() {
                TitleBarClickListener.super.onLeftClick();
                finish();
            }

            @Override
            public void onRightClick() {
                TitleBarClickListener.super.onRightClick();
                // Opens the paper help page. Non-student clients also get a payIsShield query
                // flag: 1 when ShieldUtil reports parent payment hidden, otherwise 0.
                String url;
                if (HfsApp.getInstance().isStudentClient()) {
                    url = Constants.webUrl("#/paperHelp");
                } else {
                    url = Constants.webUrl("#/paperHelp") + "?payIsShield=" +
                            (ShieldUtil.isParentPayHiddenForClient() ? 1 : 0);
                }
                Intent intent = new Intent(PaperAnalyzeDetailActivity.this, WebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
        // Needs paper to be non-null, which onCreate checks before calling initView.
        mTitle.setTitle(paper.getSubject());

    }

    private void initView() {
        initTitleBar();
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
        adapter = new PaperAnalyzeDetailAdapter(getSupportFragmentManager(),
                PaperAnalyzeDetailActivity.this, examId, paperId, showAnalysis);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the activity's position in step with swipes, so the buttons and counter
                // describe the page on screen.
                PaperAnalyzeDetailActivity.this.position = position;
                updatePageInfo();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Placeholder until applyQuestions fills the counter; updatePageInfo leaves it unchanged
        // while questions is null.
        mPageNumber.setText("0/0");
    }


    public int getPosition() {
        return position;
    }

    /**
     * Fetches the question list again for the current exam, paper and scope, and registers the
     * subscription through addDisposable. A null or empty result keeps the old list and the
     * current page.
     */
    public void loadQuestions() {
        PaperAnalysisTask task = new PaperAnalysisTask();
        addDisposable(task.loadQuestionList(examId, paperId, allQuestions)
                .compose(YxSchedulers.applySchedulers())
                .subscribeWith(new YxSubscriber<List<PaperQuestionDetail.QuestionListBean>>() {
                    @Override
                    public void onValue(List<PaperQuestionDetail.QuestionListBean> questionListBeans) {
                        if (!CommonUtils.isListEmpty(questionListBeans)) {
                            PaperAnalyzeDetailActivity.this.questions = questionListBeans;
                            applyQuestions();
                        }
                    }
                }));
    }

    public void updatePageInfo() {
        if (questions == null) {
            return;
        }
        // For position 2 with 5 questions this shows "3/5" and enables both buttons. On position 0
        // previous is disabled, and on position 4 next is disabled.
        mPageNumber.setText(((position + 1) + "/" + questions.size()));
        mLast.setEnabled(position != 0);
        mNext.setEnabled(position != questions.size() - 1);
    }

    /**
     * Gives the list to the adapter first and then moves to position, so the event's start index,
     * or the kept index after a reload, is the page shown. The counter is refreshed last.
     */
    public final void applyQuestions() {
        adapter.setData(questions);
        mViewPager.setCurrentItem(position, true);
        updatePageInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result carrying a non-empty "SUC" extra is passed on to this screen's caller, with the
        // request code used as the result code, and the screen closes.
        if (data != null && !TextUtils.isEmpty(data.getStringExtra("SUC"))) {
            setResult(requestCode, data);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startPageTimer("ks_tmxq_self_in");
        setContentView(R.layout.activity_paper_analyze_detail);
        ButterKnife.bind(this);
        // The subscriber is sticky and uses the main thread, and registration also runs on the
        // main thread, so a pending ExamDataEvent reaches onEvent during this call and paper is
        // set before the check below.
        EventBus.getDefault().register(this);
        // Without an event that carries a paper, the screen stays empty: no title, adapter or page
        // listener is set up.
        if (paper == null) return;
        initView();
        applyQuestions();
    }

    // Instance state is deliberately not saved.
    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {

    }

    @OnClick(R.id.last)
    public void toLast() {
        // On the first page a click does nothing. The page listener updates position when the
        // pager selects the new page.
        if (position > 0) {
            UmengEvent.onEvent(this, "exam_stjx_tmxq_Bsyt");
            mViewPager.setCurrentItem(position - 1, true);
            updatePageInfo();
        }
    }

    @OnClick(R.id.next)
    public void toNext() {
        // Moves only while a later question exists; the null and size checks stop an absent or
        // empty list from being read.
        if (questions != null && questions.size() > 0 && position < questions.size() - 1) {
            UmengEvent.onEvent(this, "exam_stjx_tmxq_Bxyt");
            mViewPager.setCurrentItem(position + 1, true);
            updatePageInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the sticky event stops a later instance of this screen from receiving this
        // paper's data again.
        ExamDataEvent event = EventBus.getDefault().getStickyEvent(ExamDataEvent.class);
        if (event != null) {
            EventBus.getDefault().removeStickyEvent(event);
        }
        EventBus.getDefault().unregister(PaperAnalyzeDetailActivity.this);
    }


    /**
     * Sticky, so an event posted before this screen registered is still delivered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ExamDataEvent event) {
        if (event == null) {
            return;
        }
        paper = event.getExamPaper();
        if (paper == null) {
            return;
        }
        // count caps the list. With count 3 and 5 questions in the database, only the first 3 are
        // kept; a count of 0 or less keeps none.
        int count = event.getCount();
        position = event.getIndex();
        paperId = paper.getPaperId();
        examId = event.getExamId();
        allQuestions = event.isAll();
        showAnalysis = event.isShow();
        // Read from the local database inside this main-thread handler, so the list is ready
        // before onCreate continues.
        List<PaperQuestionDetail.QuestionListBean> questionListBeans = PaperQuestionAnalysisDbImpl.INSTANCE
                .loadQuestionList(examId, paperId, allQuestions);
        questions = new ArrayList<>();
        // Keep at most 'count' questions
        for (int i = 0; i < questionListBeans.size(); i++) {
            if (questions.size() < count) {
                questions.add(questionListBeans.get(i));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReChargeEvent(ReChargeEvent event) {
        // Other recharge types are ignored.
        if (TextUtils.equals(event.getType(), "vip")) {
            loadQuestions();
        }
    }
}
