/*
 * Shows the question-by-question analysis of one exam paper inside a host PaperAnalysisActivity,
 * with one tab for all questions and one for the student's wrong questions. Arguments from
 * newInstance are read in onCreate. The view is inflated only once and holds a single
 * QuestionAnalyzeRlFragment child, which both tabs reuse. On first visibility the presenter is
 * asked for the paper data. The view callbacks showQuestionDetail and showPaperAnswer then fill
 * the shared fields paperDetail, allQuestions, wrongQuestionList and paperAnswer, build the tabs
 * and push the chosen list into the child. onResume reloads the lists from the local question
 * database, and the open* methods start other screens over the paper list held by the host
 * activity.
 */
package com.allalix.exam.paperAnalysis.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.exam.ExamPref;
import com.allalix.exam.R;
import com.allalix.exam.R2;
import com.allalix.exam.paperAnalysis.activity.PaperAnalysisActivity;
import com.allalix.exam.paperAnalysis.activity.PaperItemQuestionActivity;
import com.allalix.exam.paperAnalysis.activity.PaperOverViewActivity;
import com.allalix.exam.paperAnalysis.activity.WrongTiBookLoadActivity;
import com.allalix.exam.paperAnalysis.activity.WrongTiBookSubjectActivity;
import com.allalix.exam.paperAnalysis.contract.PaperAnalysisContract;
import com.allalix.exam.paperAnalysis.presenter.PaperAnalyzePresenter;
import com.allalix.exam.report.contract.KnowledgePresenter;
import com.allalix.exam.report.contract.ScoreReportContract;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.room.student.impl.PaperQuestionAnalysisDbImpl;
import com.allalix.hfs.utils.PermissionFunctions;
import com.allalix.hfs.utils.PermissionUtil;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.permission.callback.OnGrantedListener;
import com.allalix.ui.MarqueeTextView;
import com.allalix.ui.scrolllayout.ScrollableLayout;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.ListUtils;
import com.allalix.yxdnaui.TabLayout;
import com.allalix.yxrequest.exam.entity.PaperAnswer;
import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo;
import com.allalix.yxrequest.v3.exam.entity.PaperBrief;
import com.allalix.yxrequest.v3.exam.entity.PaperQuestionDetail;

import java.util.ArrayList;
import java.util.List;

public class QuestionAnalyzeFragment extends BaseFragment implements PaperAnalysisContract.PaperAnalyzeView,
        ScoreReportContract.KnowledgeView {

    /**
     * Tags stored on the two tabs; showTabContent switches on them, so a tab with any other tag
     * reaches only the default branch.
     */
    public static final String TAB_PAPER = "tab_paper";
    public static final String TAB_WRONG = "tab_wrong";
    /**
     * True while the all-questions tab was last shown; onResume passes it to the database query to
     * choose which list goes into wrongQuestions.
     */
    public boolean showAllTab = true;
    /**
     * The one child fragment that renders questions for both tabs; only the list and the flags
     * handed to it change.
     */
    public QuestionAnalyzeRlFragment rlFragment;
    /**
     * Hidden at the start of the next tab switch; once any tab has been shown it is always
     * rlFragment.
     */
    public BaseFragment currentFragment = null;
    @BindView(R2.id.mqrque_tv)
    MarqueeTextView mMqrqueTv;
    @BindView(R2.id.close_iv)
    ImageView mCloseIv;
    @BindView(R2.id.transfer_tip_ll)
    LinearLayout mTransferTipLl;
    @BindView(R2.id.tvNotVip)
    TextView tvNotVip;
    @BindView(R2.id.memberTv)
    TextView memberTv;
    @BindView(R2.id.tabs)
    TabLayout mTabs;
    @BindView(R2.id.ll_head)
    LinearLayout mLlHead;
    @BindView(R2.id.scroll)
    ScrollableLayout mScroll;
    @BindView(R2.id.fl_content)
    FrameLayout mFlContent;
    @BindView(R2.id.ivWrongBook)
    ImageView ivWrongBook;
    @BindView(R2.id.ll_exam_evaluation)
    View llExamEvaluation;

    /**
     * Replaced on every onCreateView and released in onDestroyView, because the cached rootView is
     * rebound each time the fragment's view is recreated.
     */
    public Unbinder unbinder;
    public String examId;
    public PaperBrief paperBrief;
    public int index;
    public View rootView;
    public PaperAnalyzePresenter presenter;
    public PaperQuestionDetail paperDetail;
    public PaperAnswer paperAnswer;
    public List<String> answerCardUrls;
    /**
     * Set once the layout is inflated and the child is added; onFirstVisible and the presenter
     * callbacks do nothing before that.
     */
    public boolean isViewReady;
    /**
     * Filled only by onResume from the database: all questions when showAllTab is true, wrong
     * questions otherwise.
     */
    public List<PaperQuestionDetail.QuestionListBean> wrongQuestions;
    public List<PaperQuestionDetail.QuestionListBean> allQuestions;
    public List<WeakKnowledgePointInfo.KnowledgePoint> weakKnowledgePoints;
    public KnowledgePresenter knowledgePresenter;

    /**
     * Questions flagged isWrong == 1, rebuilt in showQuestionDetail and reloaded from the database
     * in onResume.
     */
    public List<PaperQuestionDetail.QuestionListBean> wrongQuestionList;

    public static QuestionAnalyzeFragment newInstance(String examId,
                                                      PaperBrief paperBrief,
                                                      int index) {
        // Arguments go in a Bundle rather than a constructor so the fragment manager can recreate
        // the fragment with them; PaperBrief must be Serializable to be stored.
        QuestionAnalyzeFragment fragment = new QuestionAnalyzeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("examId", examId);
        bundle.putSerializable("paper", paperBrief);
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is assumed non-null, so the fragment must be created through newInstance.
        examId = getArguments().getString("examId");
        paperBrief = (PaperBrief) getArguments().getSerializable("paper");
        index = getArguments().getInt("index");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept after view destruction, so the presenter and the child
        // fragment are set up only the first time; later calls just rebind the views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_question_analyze, container, false);
            ButterKnife.bind(this,rootView);
            presenter = new PaperAnalyzePresenter(this);
            initChildFragment();
            isViewReady = true;
        }
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Adds the question child to fl_content in a hidden state, so no list appears until
     * showTabContent picks a tab, and wires the wrong-book icon.
     */
    private void initChildFragment() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (rlFragment == null) {
            rlFragment = QuestionAnalyzeRlFragment.newInstance(paperBrief,
                    examId);
        }
        fragmentTransaction.add(R.id.fl_content, rlFragment);
        fragmentTransaction.commitAllowingStateLoss();

        hideRlFragment();

        // Registers the child as the scroll layout's current container; showTabContent repeats
        // this on each switch.
        mScroll.getHelper().setCurrentScrollableContainer(rlFragment);
        if (paperBrief != null && paperBrief.isWithCtb()) {
            ivWrongBook.setVisibility(View.VISIBLE);
        } else {
            ivWrongBook.setVisibility(View.GONE);
        }
        ivWrongBook.setOnClickListener(v -> {
            // Papers with subPaperType 1 open a subject picker over the matching special papers.
            // Any other type first asks for external storage read and write permission and opens
            // the wrong-book loader only once they are granted.
            if (paperBrief.getSubPaperType() == 1) {
                UmengEvent.onEvent(getContext2(), "ks_stjx_ctbb_click");
                WrongTiBookSubjectActivity.start(getContext2(), getWrongBookPapers());
            } else {
                UmengEvent.onEvent(getContext2(), "ks_stjx_ctbb_click");
                OnGrantedListener listener = () -> WrongTiBookLoadActivity.start(getContext2(),
                        paperBrief);
                PermissionUtil.Companion.create(getActivity())
                        .setPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                        .checkPermissions(PermissionFunctions.asFunction(listener));
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        // Guards against the first-visible event arriving before onCreateView has built the view
        // and the presenter.
        if (isViewReady) {
            loadPaperData();
        }
    }

    private void loadPaperData() {
        // paperBrief must be non-null here, since both requests read its ids.
        presenter.saveAnswer(examId, paperBrief.getPaperId(), paperBrief.getPid());
        presenter.loadPaperAnalysis(examId, paperBrief.getPaperId());
    }

    @Override
    public void showWeakKnowledge(List<WeakKnowledgePointInfo> weakKnowledgePointInfoList) {
        // Flattens the knowledge points of every info entry into one list, skipping entries that
        // have none, and replaces the previous list on each call. A null or empty input leaves the
        // earlier list in place and goes to showLoadError.
        if (weakKnowledgePointInfoList != null && !ListUtils.isEmpty(weakKnowledgePointInfoList)) {
            weakKnowledgePoints = new ArrayList<>();
            for (WeakKnowledgePointInfo weakKnowledgePointInfo : weakKnowledgePointInfoList) {
                if (!ListUtils.isEmpty(weakKnowledgePointInfo.getKnowledges())) {
                    for (WeakKnowledgePointInfo.KnowledgePoint knowledgePoint : weakKnowledgePointInfo.getKnowledges()) {
                        weakKnowledgePoints.add(knowledgePoint);
                    }
                }
            }
        } else {
            showLoadError();
        }
    }

    @Override
    public void showQuestionDetail(PaperQuestionDetail detail) {
        // Ignored unless the view exists and the fragment is visible, so a result arriving while
        // hidden is dropped and the tabs stay unbuilt.
        if (isViewReady && isVisible() && detail != null) {
            paperDetail = detail;
            allQuestions = detail.getQuestionList();
            // Example: questions with isWrong 1, 0, 1 give a wrong list of the first and third, in
            // paper order.
            wrongQuestionList = new ArrayList<>();
            for (int i = 0; i < allQuestions.size(); i++) {
                PaperQuestionDetail.QuestionListBean question =
                        allQuestions.get(i);
                if (question.getIsWrong() == 1) {
                    wrongQuestionList.add(question);
                }
            }
            initTabs();
            // The listener in initTabs is registered after the tabs are added, so the current
            // selection is applied here by hand: the indicator moves to it and its list is shown.
            TabLayout.Tab tab = mTabs.getTabAt(mTabs.getSelectedTabPosition());
            if (tab != null) {
                mTabs.setScrollPosition(tab.getPosition(), 0f, true);
            }
            showTabContent(tab);
            // The membership entry is hidden when detail.isShow() is true or when parent payment
            // is shielded for this client; otherwise tapping it routes to the recharge screen.
            memberTv.setVisibility(detail.isShow() || ShieldUtil.isParentPayHiddenForClient() ? View.GONE : View.VISIBLE);
            memberTv.setOnClickListener(view -> ARouter.getInstance().build("/user/activity/RechargeActivity").navigation());
        }
    }

    @Override
    public void showLoadError() {

    }

    @Override
    public void showPaperAnswer(PaperAnswer paperAnswer) {
        if (isViewReady && isVisible() && paperAnswer != null) {
            this.paperAnswer = paperAnswer;
            // Answer card URLs are kept only when the answer is showable and has at least one URL,
            // and only then is the transfer tip refreshed.
            if (paperAnswer.show()) {
                List<String> vList = paperAnswer.getUrl();
                if (vList != null && vList.size() > 0) {
                    answerCardUrls = vList;
                    refreshTransferTip();
                }
            }
            Drawable drawable = getContext().getDrawable(R.drawable.icon_not_vip_ksgl);
            int width = CommonUtils.getScreenWidth(getContext());
            // Keeps a 664:160 banner ratio at full screen width; for a 1080 px screen, 1080 * 160
            // / 664 = 260 after integer division.
            int height = width * 160 / 664;
            drawable.setBounds(0, 0, width, height);
            tvNotVip.setCompoundDrawables(null, drawable, null, null);
            // The not-VIP banner is shown exactly when paperAnswer.show() is false.
            tvNotVip.setVisibility(paperAnswer.show() ? View.GONE : View.VISIBLE);
        }
    }

    public final void showTabContent(TabLayout.Tab tab) {
        // Tabs without a String tag are ignored entirely, leaving the child and its list
        // unchanged.
        if (tab.getTag() instanceof String) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            if (currentFragment != null) {
                fragmentTransaction.hide(currentFragment);
            }
            switch ((String) tab.getTag()) {
                // Both cases reuse rlFragment and differ only in the list, the detail flag
                // (allShow or wrongShow) and the value given to setVipLocked. All flags are false
                // while paperDetail is null, and showAllTab records the tab for onResume.
                case TAB_PAPER:
                    currentFragment = rlFragment;
                    rlFragment.updateVipView(paperDetail != null && paperDetail.getAllShow() == 1);
                    rlFragment.showQuestions(allQuestions,
                            mTabs.getSelectedTabPosition(),
                            paperDetail != null && paperDetail.isShow(),
                            paperDetail != null && paperDetail.getAllShow() == 1
                    );
                    rlFragment.setVipLocked(true);
                    showAllTab = true;
                    fragmentTransaction.show(rlFragment);
                    mScroll.getHelper().setCurrentScrollableContainer(rlFragment);
                    break;
                case TAB_WRONG:
                    currentFragment = rlFragment;
                    rlFragment.updateVipView(paperDetail != null && paperDetail.getWrongShow() == 1);
                    rlFragment.showQuestions(wrongQuestionList,
                            mTabs.getSelectedTabPosition(),
                            paperDetail != null && paperDetail.isShow(),
                            paperDetail != null && paperDetail.getWrongShow() == 1
                    );
                    rlFragment.setVipLocked(false);
                    showAllTab = false;
                    mScroll.getHelper().setCurrentScrollableContainer(rlFragment);
                    break;
                default:
                    currentFragment = rlFragment;
                    break;
            }
            // Since every branch sets currentFragment to rlFragment, the hide above and this show
            // target the same fragment in one transaction, so the child ends up visible.
            if (currentFragment != null) {
                fragmentTransaction.show(currentFragment);
            }
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Hides the child in its own transaction; rlFragment must already exist.
     */
    public final void hideRlFragment() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.hide(rlFragment);
        ft.commitAllowingStateLoss();
    }

    public final void refreshTransferTip() {
        if (paperBrief != null) {
            // The conversion tip shows only for papers with transScore 1 whose id has not been
            // recorded in ExamPref. Closing it records the id, so later refreshes keep it hidden.
            // The marquee tells the student that this subject's score was converted and only the
            // total score changes with it.
            if (paperBrief.getTransScore() == 1) {
                if (ExamPref.isStudentKeyValid(paperBrief.getPaperId())) {
                    mTransferTipLl.setVisibility(View.GONE);
                } else {
                    mTransferTipLl.setVisibility(View.VISIBLE);
                    mCloseIv.setOnClickListener(view -> {
                        mTransferTipLl.setVisibility(View.GONE);
                        ExamPref.setStudentKey(paperBrief.getPaperId());
                    });
                    mMqrqueTv.setMarqueeText(paperBrief.getSubject() + "成绩已按要求进行分数转换，仅总成绩分数跟随变化");
                    mMqrqueTv.startScroll();
                }
            } else {
                mTransferTipLl.setVisibility(View.GONE);
            }
        }
    }

    public final void refreshKnowledgeData() {
        // Created on first use and reused for later tab selections; a missing paper id or an empty
        // subject is sent as an empty string.
        if (knowledgePresenter == null) {
            knowledgePresenter = new KnowledgePresenter(this);
        }
        knowledgePresenter.loadWeakKnowledge(examId,
                paperBrief != null ? paperBrief.getPaperId() : "",
                !TextUtils.isEmpty(paperBrief.getSubject()) ? paperBrief.getSubject() : "");
    }

    public ArrayList<PaperBrief> getWrongBookPapers() {
        if (paperBrief == null) {
            return null;
        }
        ArrayList<PaperBrief> needPaper = new ArrayList<>();
        // The host must be PaperAnalysisActivity, since its special papers are read through a
        // cast.
        List<PaperBrief> specialPapers = ((PaperAnalysisActivity) getActivity()).specialPapers;
        if (!ListUtils.isEmpty(specialPapers)) {
            for (PaperBrief paperBrief2 : specialPapers) {
                // Matching is by substring on the id plus the wrong-book flag, e.g. id "P1"
                // matches special papers "P1-a" and also "P10".
                if (paperBrief2.getPaperId().contains(paperBrief.getPaperId()) && paperBrief2.isWithCtb()) {
                    needPaper.add(paperBrief2);
                }
            }
        }

        // Empty when nothing matches; null only when paperBrief is null.
        return needPaper;
    }

    public void openAnswerCardOverView() {
        // The event is logged before the checks, so taps are counted even when nothing opens.
        UmengEvent.onEvent(getActivity(), "exam_stjx_Bdtk");
        if (getActivity() == null || paperAnswer == null) {
            return;
        }
        if (ListUtils.isEmpty(answerCardUrls)) {
            // Without card URLs, which only showPaperAnswer sets, a toast says the school has yet
            // to upload the answer card.
            showToast("等待学校上传答题卡");
            return;
        }
        List<PaperBrief> papers = ((PaperAnalysisActivity) getActivity()).getPapers();
        int currentPosition = 0;
        // Finds this paper's index in the host's list; there is no break, so the last match wins,
        // and the index stays 0 when nothing matches.
        for (int i = 0; i < papers.size(); i++) {
            if (papers.get(i).getPaperId().equals(
                    paperBrief == null ? "" : paperBrief.getPaperId())) {
                currentPosition = i;
            }
        }
        // The answer-card overview passes 0 here, where openAnalysisOverView passes 1 for the same
        // list and position.
        PaperOverViewActivity.start(getActivity(),
                ListUtils.isEmpty(papers) ? new ArrayList<>() : papers, examId,
                currentPosition, 0,
                false);
    }

    public void openItemQuestions() {
        if (getActivity() == null) {
            return;
        }
        List<PaperBrief> papers = ((PaperAnalysisActivity) getActivity()).getPapers();
        int currentPosition = 0;
        for (int i = 0; i < papers.size(); i++) {
            if (papers.get(i).getPaperId().equals(
                    paperBrief == null ? "" : paperBrief.getPaperId())) {
                currentPosition = i;
            }
        }
        // The paper list reaches PaperItemQuestionActivity as a JSON string rather than a list.
        PaperItemQuestionActivity.start(getActivity(), currentPosition, JsonUtils.toJson3(ListUtils.isEmpty(papers) ? new ArrayList<>() : papers), examId, false);
    }

    public void openAnalysisOverView() {
        // Unlike the answer-card view, this needs only a loaded paperAnswer, not card URLs, and
        // logs no event.
        if (paperAnswer == null || getActivity() == null) {
            return;
        }
        List<PaperBrief> papers = ((PaperAnalysisActivity) getActivity()).getPapers();
        int currentPosition = 0;
        for (int i = 0; i < papers.size(); i++) {
            if (papers.get(i).getPaperId().equals(
                    paperBrief == null ? "" : paperBrief.getPaperId())) {
                currentPosition = i;
            }
        }
        PaperOverViewActivity.start(getActivity(),
                ListUtils.isEmpty(papers) ? new ArrayList<>() : papers, examId,
                currentPosition, 1,
                false);
    }

    public final void initTabs() {
        // Tabs are created only once, labeled with the question count and the wrong count, each 0
        // while paperDetail is null; the selection listener below is added on every call.
        if (mTabs.getTabCount() == 0) {
            mTabs.addTab(mTabs.newTab().setTag(TAB_PAPER)
                    .setText("全卷试题(" + (paperDetail == null ? 0 : paperDetail.getqCount()) + ")"));
            mTabs.addTab(mTabs.newTab().setTag(TAB_WRONG)
                    .setText("我的错题(" + (paperDetail != null ? paperDetail.getWrongCount() : 0) + ")"));
        }
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Weak knowledge points are reloaded on a selection only when
                // paperDetail.getShow() is 1, before the content switches.
                if (paperDetail != null && paperDetail.getShow() == 1) {
                    refreshKnowledgeData();
                }
                showTabContent(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the binding made by the latest onCreateView; rootView itself is kept for reuse.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reads paperBrief's id, so paperBrief must be non-null; showAllTab picks the list for
            // whichever tab was last shown.
            wrongQuestions = PaperQuestionAnalysisDbImpl.INSTANCE.loadQuestionList(examId,
                    paperBrief.getPaperId(), showAllTab);
        } catch (IllegalStateException e) {
            // the list stays unset when the query fails
        }
        // Only after the first query succeeds are both lists reloaded and the child repainted from
        // local data.
        if (wrongQuestions != null) {
            allQuestions = PaperQuestionAnalysisDbImpl.INSTANCE.loadQuestionList(examId,
                    paperBrief.getPaperId(), true);
            wrongQuestionList = PaperQuestionAnalysisDbImpl.INSTANCE.loadQuestionList(examId,
                    paperBrief.getPaperId(), false);
            // Position 0 is the all-questions tab and is filled from wrongQuestions; any other
            // position uses the fresh wrong list, with the matching show flag and setVipLocked
            // value.
            if (mTabs.getSelectedTabPosition() == 0) {
                rlFragment.showQuestions(wrongQuestions == null ? new ArrayList<>() :
                                wrongQuestions,
                        mTabs.getSelectedTabPosition(),
                        paperDetail != null && paperDetail.isShow(),
                        paperDetail != null && paperDetail.getAllShow() == 1);
                rlFragment.setVipLocked(true);
            } else {
                rlFragment.showQuestions(wrongQuestionList == null ? new ArrayList<>() :
                                wrongQuestionList,
                        mTabs.getSelectedTabPosition(),
                        paperDetail != null && paperDetail.isShow(),
                        paperDetail != null && paperDetail.getWrongShow() == 1);
                rlFragment.setVipLocked(false);
            }
        }
    }
}
