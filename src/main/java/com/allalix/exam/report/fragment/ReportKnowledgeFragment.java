/*
 * Shows the knowledge part of an exam's score report: a row of analysis cards that open other
 * analysis screens, one tab per paper, and up to five rated knowledge points for the selected
 * paper. Exam details come from the serialized overview in the arguments. onCreateView reads the
 * school config, binds views, creates the presenter and builds the content. Knowledge lists are
 * fetched per paper through KnowledgePresenter and kept in a map keyed by paper id, so returning
 * to a tab draws from the map without fetching again. Results for a paper other than the selected
 * tab are stored but not drawn.
 */
package com.allalix.exam.report.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.allalix.exam.ExamPref;
import com.allalix.exam.R;
import com.allalix.exam.R2;
import com.allalix.exam.error.activity.ErrorSubjectListActivity;
import com.allalix.exam.lostAnalysis.activity.ExamLostAnalysisActivity;
import com.allalix.exam.paperAnalysis.activity.PaperAnalysisActivity;
import com.allalix.exam.rankAnalysis.RankAnalysisActivity;
import com.allalix.exam.report.contract.KnowledgePresenter;
import com.allalix.exam.report.contract.ScoreReportContract;
import com.allalix.exam.subjectAnalysis.ExamSubjectAnalysisActivity;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.raise.activity.IntelligentPracticeParentActivity;
import com.allalix.hfs.raise.activity.IntelligentPracticeStudentActivity;
import com.allalix.hfs.utils.BuyMemberPathHelp;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.utils.ListUtils;
import com.allalix.yxdnaui.TabLayout;
import com.allalix.yxrequest.config.entity.SchoolConfig;
import com.allalix.yxrequest.enums.Subject;
import com.allalix.yxrequest.exam.entity.PaperKnowledge;
import com.allalix.yxrequest.v3.enums.ExamMode;
import com.allalix.yxrequest.v3.exam.entity.ExamOverView;
import com.allalix.yxrequest.v3.exam.entity.PaperOverView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportKnowledgeFragment extends BaseFragment implements ScoreReportContract.KnowledgeView {
    public static final String PAGE_NAME = "report_knowledge";
    private static final String ARG_PARAM = "param1";

    @BindView(R2.id.tabs)
    TabLayout mTabs;

    @BindView(R2.id.ll_knowledges)
    LinearLayout mLlKnowledges;

    @BindView(R2.id.memberFuncLy)
    LinearLayout mMemberFuncLy;

    Unbinder unbinder;
    private View rootView;
    /**
     * Maps a paper id to its knowledge list; an entry is added for every result, even an empty
     * one, so a paper whose list came back empty is not fetched again.
     */
    private Map<String, List<PaperKnowledge>> knowledgeCache = new HashMap<>();

    private List<PaperOverView> papers;
    private String examId;
    KnowledgePresenter presenter;
    private ExamMode examMode = ExamMode.NORMAL;
    /**
     * A value of 1 marks the exam as YLT; it is passed on as a boolean isYlt flag to the presenter
     * and the analysis screens.
     */
    private int yltType = 0;
    private SchoolConfig schoolConfig;

    //分析模块内容
    int[] cardIcons = new int[]{
            R.drawable.scores_img_pmfx,
            R.drawable.scores_img_xkfx,
            R.drawable.scores_img_sffx
    };

    /**
     * Card data is matched by index across icons, titles and descriptions: 0 opens the rank
     * analysis, 1 the subject analysis and 2 the lost-points analysis.
     */
    String[] cardTitles = new String[]{
            "学情分析",
            "学科分析",
            "失分分析",
    };

    String[] cardDescs = new String[]{
            "多维度对比掌握发展水平，为学习进步定一个小目标",
            "透析学科优劣势，发现隐形偏科，做全面发展小能手",
            "精准定位学习漏洞逐个击破，找到成绩提升突破点",
    };

    private int examType = 0;//0:普通模式 1:强基模式


    public ReportKnowledgeFragment() {

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ReportKnowledgeFragment.
     */
    public static ReportKnowledgeFragment newInstance(ExamOverView data) {
        ReportKnowledgeFragment fragment = new ReportKnowledgeFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read once from the overview; examType becomes 1 for a strong-base school and 0
            // otherwise, and is forwarded to the analysis screens.
            ExamOverView data = (ExamOverView) getArguments().getSerializable(ARG_PARAM);
            papers = data.getPapers();
            examId = data.getExamId();
            examMode = data.getMode();
            yltType = data.getIsYLT();
            examType = data.isStrongBaseSchool() ? 1 : 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_report_knowledge, container, false);
        }
        schoolConfig = ExamPref.getSchoolConfig();
        unbinder = ButterKnife.bind(this, rootView);
        initPresenter();
        setupContent();
        return rootView;
    }

    public void initPresenter() {
        // The presenter is created only when the host activity implements
        // ScoreReportContract.View; otherwise it stays null, no knowledge is fetched, and each tab
        // shows the empty layout.
        if (getActivity() instanceof ScoreReportContract.View) {
            presenter = new KnowledgePresenter(this);
            presenter.setYlt(yltType == 1);
        }
    }

    private void setupContent() {
        // With no papers nothing is built: no cards, no tabs and no knowledge request.
        if (ListUtils.isEmpty(papers)) {
            return;
        }
        // The first card appears only when the school config allows it for this exam, the subject
        // card only with at least two papers, and the lost-points card always; e.g. a single-paper
        // exam without that config gets just one card.
        if (schoolConfig.isScore(examId)) {
            //学情分析
            addMemberFunction(cardIcons[0], cardTitles[0], cardDescs[0], v -> {
                UmengEvent.onEvent(getContext(), "exam_cjbg_Bpmfx");
                Intent intent = new Intent(getContext(), RankAnalysisActivity.class);
                intent.putExtra("isYlt", yltType == 1);
                intent.putExtra("extra_examid", examId);
                intent.putExtra("examType", examType);
                startActivity(intent);
            });
        }

        if (papers.size() > 1) {
            //学科分析
            addMemberFunction(cardIcons[1], cardTitles[1], cardDescs[1], v -> {
                UmengEvent.onEvent(getContext(), "exam_cjbg_Bxkfx");
                Intent intent = new Intent(getContext(), ExamSubjectAnalysisActivity.class);
                intent.putExtra("key_exam_id", examId);
                intent.putExtra("key_exam_mode", examMode);
                intent.putExtra("isYlt", yltType == 1);
                intent.putExtra("examType", examType);
                startActivity(intent);
            });
        }

        //失分分析
        addMemberFunction(cardIcons[2], cardTitles[2], cardDescs[2], v -> {
            UmengEvent.onEvent(getContext(), "exam_cjbg_Bsffx");
            Intent intent = new Intent(getContext(), ExamLostAnalysisActivity.class);
            intent.putExtra("key_exam_id", examId);
            intent.putExtra("exam_type", examType);
            intent.putExtra("isYlt", yltType == 1);
            startActivity(intent);
        });

        for (PaperOverView paper : papers) {
            // Tabs are added in paper order, so a tab's position is also its index into papers,
            // which onTabSelected, gotoRaise and onKnowledgeLoaded depend on.
            mTabs.addTab(mTabs.newTab().setText(paper.getSubject()));
        }
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                UmengEvent.onEvent(getContext(), "exam_cjbg_Bzsdqh");
                int position = tab.getPosition();
                loadKnowledge(papers.get(position).getPaperId());
            }
        });

        // The first paper's knowledge is requested directly here rather than through a tab
        // selection event.
        loadKnowledge(papers.get(0).getPaperId());
    }

    @OnClick({R2.id.paperBtn})
    void paperAnalysis() {
        UmengEvent.onEvent(getContext(), "exam_cjbg_Bstjx");
        Intent intent = new Intent(getContext(), PaperAnalysisActivity.class);
        intent.putExtra("extra_examId", examId);
        intent.putExtra("extra_isYlt", yltType == 1);
        startActivity(intent);

    }

    @OnClick({R2.id.errorBtn})
    void errorPage() {
        UmengEvent.onEvent(getContext(), "exam_cjbg_Bctb");
        BuyMemberPathHelp.savePath(getActivity(), "hy113");
        startActivity(new Intent(getContext(), ErrorSubjectListActivity.class));
    }

    @OnClick(R2.id.knowledgeTitle)
    void help() {
        UmengEvent.onEvent(getContext(), "exam_cjbg_Bzsdsm");
        DialogUtil.createMessageAlertBuilder(getActivity(), R.string.report_knowledge_description, "知识点掌握评价")
                .setPositiveButton(R.string.i_know, null)
                .create()
                .show();

    }

    @OnClick(R2.id.goRaiseTv)
    void gotoRaise() {
        UmengEvent.onEvent(getContext(), "exam_cjbg_Bzsdlx");
        // The click is logged even when nothing opens; with no papers or no selected tab (-1) the
        // method stops there.
        if (ListUtils.isEmpty(papers) || mTabs.getSelectedTabPosition() == -1) {
            return;
        }
        String subject = papers.get(mTabs.getSelectedTabPosition()).getSubject();
        // the subject's intelligent practice, the parent's or the student's screen
        Class<?> practice = HfsApp.getInstance().isStudentClient() ? IntelligentPracticeStudentActivity.class : IntelligentPracticeParentActivity.class;
        // The selected paper's subject name is turned into a subject code for the practice screen;
        // the same extra key is used for both the student and the parent screen.
        startActivity(new Intent(getContext(), practice).putExtra(IntelligentPracticeStudentActivity.EXTRA_SUBJECT_CODE, Subject.getSubjectValue(subject)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    void loadKnowledge(String paperId) {
        // A request is sent only for papers not yet cached and only when a presenter exists;
        // rendering happens right away either way, so an uncached paper first shows the empty
        // layout and is redrawn by onKnowledgeLoaded.
        if (!knowledgeCache.containsKey(paperId)) {
            if (presenter != null) {
                presenter.fetchPaperKnowledge(examId, paperId);
            }
        }
        renderKnowledge(paperId);
    }

    void renderKnowledge(String paperId) {
        // Cleared first, so switching tabs replaces the previous paper's items instead of adding
        // to them.
        mLlKnowledges.removeAllViews();
        if (hasKnowledge(paperId)) {
            List<PaperKnowledge> knowledges = knowledgeCache.get(paperId);
            // 最多展示前 5 个知识点
            for (int i = 0; i < knowledges.size() && i <= 4; i++) {
                // With the limit i <= 4, a list of 8 knowledge points draws indices 0 to 4, while
                // a list of 3 draws all of them.
                PaperKnowledge knowledge = knowledges.get(i);
                View view = LayoutInflater.from(getActivity())
                        .inflate(R.layout.item_subject_analysis_knowledge_comment, mLlKnowledges, false);
                TextView knowledgeName = view.findViewById(R.id.tv_knowledge_name);
                RatingBar difficult = view.findViewById(R.id.iv_diffcult);
                knowledgeName.setText(knowledge.getName());
                difficult.setRating(knowledge.getLevel());

                mLlKnowledges.addView(view);
            }
        } else {
            LayoutInflater.from(getActivity())
                    .inflate(R.layout.layout_report_knowledge_empty, mLlKnowledges, true);
        }
    }


    @Override
    public void onKnowledgeLoaded(String paperId, List<PaperKnowledge> list) {
        // Cached before the tab check, so a response for a tab the user has left is kept and shown
        // without a new request when that tab is picked again.
        knowledgeCache.put(paperId, list);
        int index = mTabs.getSelectedTabPosition();
        if (ListUtils.isEmpty(papers) || index == -1) {
            return;
        }
        // Redraws only if the selected tab still belongs to this paper; e.g. if paper A's result
        // arrives while tab B is selected, B's list stays on screen.
        if (TextUtils.equals(papers.get(index).getPaperId(), paperId)) {
            renderKnowledge(paperId);
        }
    }

    @Override
    public boolean hasKnowledge(String paperId) {
        // True only when the paper has a cached, non-empty list; a null or empty result counts as
        // no knowledge and leads to the empty layout.
        return knowledgeCache.containsKey(paperId) && !ListUtils.isEmpty(knowledgeCache.get(paperId));
    }

    /**
     * Inflates one card into mMemberFuncLy and wires its button; cards appear in the order this is
     * called.
     */
    void addMemberFunction(@DrawableRes int icon, String title, String desc, View.OnClickListener onClickListener) {
        View contentView = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_score_report_member_function, mMemberFuncLy, false);

        ((ImageView) contentView.findViewById(R.id.cardIv)).setImageResource(icon);
        ((TextView) contentView.findViewById(R.id.cardNameTv)).setText(title);
        ((TextView) contentView.findViewById(R.id.cardDesTv)).setText(desc);
        contentView.findViewById(R.id.cardBtn).setOnClickListener(onClickListener);

        mMemberFuncLy.addView(contentView);

    }


}
