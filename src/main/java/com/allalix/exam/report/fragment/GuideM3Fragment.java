/*
 * Builds a guided score-analysis panel for one exam: a lock banner, a "more" link, a row of
 * analysis options and up to three generated paragraphs. newInstance puts the exam id and an
 * optional overview into the arguments. onCreateView binds the views and, when the host implements
 * ScoreReportContract.View, creates an M3Presenter that loads the initial choice. onChoiceLoaded
 * picks a selection, shows it as the only option, and asks the presenter for the section at
 * position contentCount of that selection's ordering array. Each on...Loaded callback turns its
 * data into a sentence string and appends it as a content item. currentSelection and contentCount
 * are the shared state that decide which section is requested and which paragraph gets the
 * lead-in.
 */
package com.allalix.exam.report.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.exam.ClientCompat;
import com.allalix.exam.ExamPref;
import com.allalix.exam.R;
import com.allalix.exam.R2;
import com.allalix.exam.report.ScoreReportActivity;
import com.allalix.exam.report.contract.M3Presenter;
import com.allalix.exam.report.contract.ScoreReportContract;
import com.allalix.exam.util.ExamUtils;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.OpenVipUtil;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.v3.enums.NotMemberAnalysisSelection;
import com.allalix.yxrequest.v3.enums.QuestionType;
import com.allalix.yxrequest.v3.exam.entity.ExamOverView;
import com.allalix.yxrequest.v3.exam.entity.GuideM3D1;
import com.allalix.yxrequest.v3.exam.entity.GuideM3D2;
import com.allalix.yxrequest.v3.exam.entity.GuideM3D3;
import com.allalix.yxrequest.v3.exam.entity.GuideM3D4;
import com.allalix.yxrequest.v3.exam.entity.GuideQuestion;
import com.allalix.yxrequest.v3.exam.entity.M3Choice;

import java.util.ArrayList;
import java.util.List;

/**
 * M3Presenter drives this view through onChoiceLoaded, showAllOptions and the four on...Loaded
 * callbacks. The view calls back into the presenter for each section and for each availability
 * check.
 */
public class GuideM3Fragment extends BaseFragment implements ScoreReportContract.M3View {
    public static final String TAG = "GuideM3Fragment";
    /**
     * newInstance writes under this key and onCreate reads it; the overview is stored only when it
     * is non-null.
     */
    public static final String OVER_VIEW_KEY = "overView";

    /**
     * Short aliases for the four enum constants, used by the ordering arrays and by the lead-in
     * checks in the describe methods.
     */
    private static final NotMemberAnalysisSelection BEST_SUBJECT_EXCELLENT_SELECTION = NotMemberAnalysisSelection.BEST_SUBJECT_EXCELLENT_LEVEL;
    private static final NotMemberAnalysisSelection WORST_SUBJECT_BAD_SELECTION = NotMemberAnalysisSelection.WROST_SUBJECT_BAD_LEVEL;
    private static final NotMemberAnalysisSelection BEST_POINT_SHINING_SELECTION = NotMemberAnalysisSelection.BEST_SIBJECT_SHINING_POINT;
    private static final NotMemberAnalysisSelection WORST_POINT_BAD_SELECTION = NotMemberAnalysisSelection.WROST_SUBJECT_BAD_POINT;


    @BindView(R2.id.rl_jie_suo)
    RelativeLayout rlJieSuo;
    @BindView(R2.id.mMoreTv)
    TextView mMoreTv;
    @BindView(R2.id.tv_notice)
    View tvNotice;
    @BindView(R2.id.mM3OptionLy)
    LinearLayout mM3OptionLy;
    @BindView(R2.id.mM3ContentLy)
    LinearLayout mM3ContentLy;
    @BindView(R2.id.tv_look_report)
    View tvLookReport;

    private View rootView;
    private Unbinder unbinder;

    private M3Presenter presenter;


    /**
     * Each describe method adds its lead-in sentences only when this equals the selection for its
     * own section, so only the paragraph for the chosen analysis opens with them.
     */
    private NotMemberAnalysisSelection currentSelection;

    private String examId;
    private ExamOverView overView;

    /**
     * Counts the paragraphs added so far and is capped at 3 by addContentItem. requestOption also
     * uses it as the index into the three-slot ordering arrays, so it must be in 0..2 when a
     * request is made. chooseSelection does not reset it.
     */
    private int contentCount = 0;

    /**
     * Creates the presenter and starts loading the choice only when the host activity implements
     * ScoreReportContract.View; with any other host, presenter stays null and no choice is
     * requested. This runs on every onCreateView, so each view re-creation builds a new presenter
     * and loads the choice again.
     */
    void initPresenter() {
        if (getActivity() instanceof ScoreReportContract.View) {
            presenter = new M3Presenter(this);
            presenter.loadM3Choice(examId);
        }
    }

    /**
     * Ordering arrays: for each chosen selection, slot 0 is that selection's own section and slots
     * 1 and 2 are follow-up sections; requestOption picks a slot by contentCount.
     */
    private NotMemberAnalysisSelection[] bestSubjectSelections;

    private NotMemberAnalysisSelection[] worstSubjectSelections;

    private NotMemberAnalysisSelection[] bestPointSelections;

    private NotMemberAnalysisSelection[] worstPointSelections;

    public GuideM3Fragment() {
        // For example, a WROST_SUBJECT_BAD_LEVEL choice maps to the worst-subject section first,
        // then the best shining point, then the worst bad point.
        bestSubjectSelections = new NotMemberAnalysisSelection[]{BEST_SUBJECT_EXCELLENT_SELECTION, BEST_POINT_SHINING_SELECTION, WORST_POINT_BAD_SELECTION};
        worstSubjectSelections = new NotMemberAnalysisSelection[]{WORST_SUBJECT_BAD_SELECTION, BEST_POINT_SHINING_SELECTION, WORST_POINT_BAD_SELECTION};
        bestPointSelections = new NotMemberAnalysisSelection[]{BEST_POINT_SHINING_SELECTION, BEST_SUBJECT_EXCELLENT_SELECTION, WORST_POINT_BAD_SELECTION};
        worstPointSelections = new NotMemberAnalysisSelection[]{WORST_POINT_BAD_SELECTION, WORST_SUBJECT_BAD_SELECTION, BEST_POINT_SHINING_SELECTION};
    }

    // 1-based positions into rankStringIds, indexed by level - 1
    private int[] bestSubjectLevelIds = new int[]{1, 2, 7};
    /**
     * Example: worst subject at level 2 gives position 4, which reads rankStringIds[3]. Every
     * selection maps level 3 to position 7, the last entry.
     */
    private int[] worstSubjectLevelIds = new int[]{3, 4, 7};
    private int[] bestPointLevelIds = new int[]{5, 2, 7};
    private int[] worstPointLevelIds = new int[]{6, 3, 7};
    /**
     * Seven string resource ids from ClientCompat, read when the instance is built; positions 1..7
     * in the level arrays select them.
     */
    private int[] rankStringIds = new int[]{ClientCompat.String.getGuideM3T1(), ClientCompat.String.getGuideM3T2(),
            ClientCompat.String.getGuideM3T3(), ClientCompat.String.getGuideM3T4(),
            ClientCompat.String.getGuideM3T5(), ClientCompat.String.getGuideM3T6(), ClientCompat.String.getGuideM3T7()};

    /**
     * Resolves a selection and a level in 1..3 in two lookups. level - 1 indexes the selection's
     * level array to get a 1-based position, and position - 1 indexes rankStringIds. For
     * BEST_SUBJECT_EXCELLENT_LEVEL at level 1, bestSubjectLevelIds[0] is 1, so rankStringIds[0] is
     * returned. A level outside 1..3 throws ArrayIndexOutOfBoundsException.
     */
    @StringRes
    public int getRankStringRes(NotMemberAnalysisSelection selection, int level) {
        int id = 0;
        // A null selection throws NullPointerException here, as a switch on an enum does.
        switch (selection) {
            case BEST_SUBJECT_EXCELLENT_LEVEL:
                id = bestSubjectLevelIds[level - 1];

                break;
            case WROST_SUBJECT_BAD_LEVEL:
                id = worstSubjectLevelIds[level - 1];
                break;
            case BEST_SIBJECT_SHINING_POINT:
                id = bestPointLevelIds[level - 1];
                break;
            case WROST_SUBJECT_BAD_POINT:
                id = worstPointLevelIds[level - 1];
                break;

        }
        // If the selection matches no case, id stays 0 and this index is -1, which throws.
        return rankStringIds[id - 1];

    }

    /**
     * Appends one paragraph view to mM3ContentLy, with placeholder spans highlighted in colour
     * r01. Once three items exist, further calls return at once, so any section loaded after the
     * third is dropped.
     */
    private void addContentItem(String text) {
        if (contentCount >= 3) {
            return;
        }
        contentCount++;
        // Inflated with attachToRoot false so the container's layout params apply, then added
        // explicitly below.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_m3_content, mM3ContentLy, false);
        TextView textView = contentView.findViewById(R.id.contentTv);
        textView.setText(ExamUtils.highlightPlaceholders(text, getResources().getColor(R.color.r01), false));
        mM3ContentLy.addView(contentView);
    }

    /**
     * Records the selection, then shrinks the option row to that single option, which makes it
     * ignore clicks (see renderOptions). It then requests a section; with contentCount 0 that is
     * slot 0, the selection's own section.
     */
    private void chooseSelection(NotMemberAnalysisSelection selection) {
        currentSelection = selection;
        renderOptions(new NotMemberAnalysisSelection[]{currentSelection});
        requestOption(examId, currentSelection, contentCount);
    }

    /**
     * Logs the click event and asks the host to start the analysis purchase, but only when the
     * host is a ScoreReportActivity.
     */
    @OnClick(R2.id.mMoreTv)
    void buyRankAnalysis() {
        UmengEvent.onEvent(getContext(), "exam_cjbg_ljgd_hqwzbg");
        if (getActivity() instanceof ScoreReportActivity) {
            ((ScoreReportActivity) getActivity()).purchaseAnalysis();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sizes the unlock banner to the screen width minus 14dp, with a 286:698 height ratio.
        // Example: a 1080px screen where dp2px(14) is 42 gives a width of 1038 and a height of
        // 1038 * 286 / 698 = 425 after integer division.
        if (getContext() != null && rlJieSuo != null) {
            ViewGroup.LayoutParams layoutParams = rlJieSuo.getLayoutParams();
            layoutParams.width = CommonUtils.getScreenWidth(getContext()) - CommonUtils.dp2px(14.0F);
            layoutParams.height = layoutParams.width * 286 / 698;
        }
        // Runs after onCreateView has bound the views and onCreate has read overView, both of
        // which these calls depend on.
        refreshVisibility();
        bindClickListeners();
    }

    /**
     * The banner and the "more" text both open the VIP access check. The report button opens the
     * exclusive school report through ARouter with request code 1000, only when examId is
     * non-empty, and sends an empty name when there is no overview.
     */
    private void bindClickListeners() {
        rlJieSuo.setOnClickListener(v -> OpenVipUtil.checkVipAccessSimple((BaseActivity) getActivity(),
                null, null, true));
        mMoreTv.setOnClickListener(v -> OpenVipUtil.checkVipAccessSimple((BaseActivity) getActivity(),
                null, null, true));
        tvLookReport.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(examId)) {
                ARouter.getInstance().build("/app/ExclusiveSchoolReport")
                        .withString("examId", examId)
                        .withString("examName", overView == null ? "" : overView.getName())
                        .navigation(getActivity(), 1000);
            }
        });
    }

    /**
     * Applies two rules. The banner and "more" are hidden for a result member, an unlocked report
     * or when ShieldUtil reports shielded. The notice, options and content are hidden only for a
     * member or an unlocked report, so a shielded non-member still sees the options and paragraphs
     * but no banner.
     */
    private void refreshVisibility() {
        // A missing overview counts as not a member; any visible value other than 2 counts as a
        // member.
        boolean isResultMember = overView != null && overView.getVisible() != 2;
        if (isResultMember || ExamPref.isReportUnlocked() || ShieldUtil.isShielded()) {
            rlJieSuo.setVisibility(View.GONE);
            mMoreTv.setVisibility(View.GONE);
        } else {
            rlJieSuo.setVisibility(View.VISIBLE);
            mMoreTv.setVisibility(View.VISIBLE);
        }
        if (isResultMember || ExamPref.isReportUnlocked()) {
            tvNotice.setVisibility(View.GONE);
            mM3OptionLy.setVisibility(View.GONE);
            mM3ContentLy.setVisibility(View.GONE);
        } else {
            tvNotice.setVisibility(View.VISIBLE);
            mM3OptionLy.setVisibility(View.VISIBLE);
            mM3ContentLy.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes getArguments() is non-null, which holds when the fragment comes from
        // newInstance; overView stays null when no overview was passed.
        examId = getArguments().getString("examId");
        if (getArguments().getSerializable(OVER_VIEW_KEY) != null) {
            overView = (ExamOverView) getArguments().getSerializable(OVER_VIEW_KEY);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view re-creation, so paragraphs and options added earlier stay
        // in it. ButterKnife is rebound each time and unbound in onDestroyView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_guide_m3, container, false);
        }
        unbinder = ButterKnife.bind(this, rootView);
        initPresenter();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Builds the best-subject paragraph in this order: an optional lead-in when this is the chosen
     * selection, an opening with the subject, a rank sentence, then difference and contribution
     * sentences, each added only when its value is above zero.
     */
    String describeBestSubject(GuideM3D1 data) {
        String subject = data.getBestSubject();
        int rank = data.getGradeRank();
        float diff = data.getDifference();
        float contribution = data.getContribution();

        StringBuilder builder = new StringBuilder();
        if (currentSelection == BEST_SUBJECT_EXCELLENT_SELECTION) {
            String excellent = getString(ClientCompat.String.getGuideM3d13P1(), subject);
            String function = getString(ClientCompat.String.getGuideM3P2());
            builder.append(excellent).append(function);
        }
        String desc = getString(ClientCompat.String.getGuideM3d1P3Start(), subject);

        builder.append(desc);
        String rankString;
        // The rank style comes from the school config for this exam: 4 shows the grade rank band,
        // 2 the numeric rank, and 3 the defeat ratio with a percent sign. Any other type puts an
        // empty rank string into the sentence.
        switch (HfsCommonPref.getSchoolConfig().getRankType(examId, "config_type_grade")) {
            case 4:
                rankString = getString(R.string.guide_rank_level, data.getGradeRankPart());
                break;
            case 2:
                rankString = getString(R.string.guide_rank_2, "" + rank);
                break;
            case 3:
                rankString = getString(R.string.guide_rank_3, CommonUtils.formatNumber(data.getGradeDefeatRatio()) + "%");
                break;
            default:
                rankString = "";
                break;
        }
        String rankSentence = getString(ClientCompat.String.getGuideM3d1P3List1(), rankString);
        builder.append(rankSentence);
        if (diff > 0) {
            String diffSentence = getString(ClientCompat.String.getGuideM3d1P3List2(), CommonUtils.formatNumber(diff));
            builder.append(diffSentence);
        }
        if (contribution > 0) {
            String contriSentence = getString(ClientCompat.String.getGuideM3d1P3List3(), CommonUtils.formatNumber(contribution));
            builder.append(contriSentence);
        }
        return builder.toString();
    }

    /**
     * Builds the worst-subject paragraph in the same order as describeBestSubject, except that the
     * contribution sentence is always added and a closing sentence follows.
     */
    String describeWorstSubject(GuideM3D2 data) {
        String subject = data.getWorstSubject();
        int rank = data.getGradeRank();
        float diff = data.getDifference();
        float contribution = data.getContribution();

        StringBuilder builder = new StringBuilder();
        if (currentSelection == WORST_SUBJECT_BAD_SELECTION) {
            String bad = getString(ClientCompat.String.getGuideM3d24P1(), subject);
            String wechat = getString(ClientCompat.String.getGuideM3P2());
            builder.append(bad).append(wechat);
        }
        String desc = getString(ClientCompat.String.getGuideM3d2P3Start(), subject);

        builder.append(desc);
        String rankString;
        // Uses the same rank styles as describeBestSubject, plus type 1, which uses guide_rank_1
        // with the numeric rank.
        switch (HfsCommonPref.getSchoolConfig().getRankType(examId, "config_type_grade")) {
            case 1:
                rankString = getString(R.string.guide_rank_1, "" + rank);
                break;
            case 4:
                rankString = getString(R.string.guide_rank_level, data.getGradeRankPart());
                break;
            case 2:
                rankString = getString(R.string.guide_rank_2, "" + rank);
                break;
            case 3:
                rankString = getString(R.string.guide_rank_3, CommonUtils.formatNumber(data.getGradeDefeatRatio()) + "%");
                break;
            default:
                rankString = "";
                break;
        }
        String rankSentence = getString(ClientCompat.String.getGuideM3d2P3List1(), rankString);
        builder.append(rankSentence);
        if (diff > 0) {
            String diffSentence = getString(ClientCompat.String.getGuideM3d2P3List2(), CommonUtils.formatNumber(diff));
            builder.append(diffSentence);
        }
        // A negative contribution passes a fixed phrase marking it as negative as the second
        // format argument; otherwise an empty string is passed.
        String contri = "";
        if (contribution < 0) {
            contri = "是负值，";
        }
        String contriSentence = getString(ClientCompat.String.getGuideM3d2P3List3(), CommonUtils.formatNumber(contribution), contri);

        builder.append(contriSentence);

        // Closes with a sentence that names the subject again.
        builder.append(getString(ClientCompat.String.getGuideM3d2P4(), subject));
        return builder.toString();
    }

    /**
     * Splits the questions into objective ones and all other types, keeping names and formatted
     * differences in parallel lists in question order. Knowledge-point names are collected from
     * every question, and each list is joined with a full-width comma. Example: an objective Q1
     * and a subjective Q2 give one objective clause naming Q1 and one subjective clause naming Q2.
     */
    String describeExcellentQuestions(GuideM3D3 data) {
        List<GuideQuestion> questions = data.getExcellentQuestions();

        List<String> objectiveNameList = new ArrayList<>();
        List<String> objectiveDiffList = new ArrayList<>();
        List<String> subjectiveNameList = new ArrayList<>();
        List<String> subjectiveDiffList = new ArrayList<>();
        List<String> knowledgeList = new ArrayList<>();

        for (GuideQuestion question : questions) {
            if (question.getType() == QuestionType.OBJECTIVE) {
                objectiveNameList.add(question.getName());
                objectiveDiffList.add(CommonUtils.formatNumber(question.getDifference()));
            } else {
                subjectiveNameList.add(question.getName());
                subjectiveDiffList.add(CommonUtils.formatNumber(question.getDifference()));
            }
            for (GuideQuestion.KnowLedge item : question.getKnowledge()) {
                knowledgeList.add(item.getName());
            }
        }

        String subject = data.getSubject();

        String objectNames = CommonUtils.join(objectiveNameList, '，');
        String objectDiffs = CommonUtils.join(objectiveDiffList, '，');
        String subjectiveNames = CommonUtils.join(subjectiveNameList, '，');
        String subjectiveDiffs = CommonUtils.join(subjectiveDiffList, '，');
        String knowledge = CommonUtils.join(knowledgeList, '，');

        StringBuilder builder = new StringBuilder();
        if (currentSelection == BEST_POINT_SHINING_SELECTION) {
            String excellent = getString(ClientCompat.String.getGuideM3d13P1(), subject);
            String function = getString(ClientCompat.String.getGuideM3P2());
            builder.append(excellent).append(function);
        }

        // When there are no question names and no knowledge points, one fixed sentence stands
        // alone. Otherwise, after the opening, each non-empty clause is added in this order:
        // objective, subjective, knowledge.
        if (TextUtils.isEmpty(objectNames) && TextUtils.isEmpty(subjectiveNames) && TextUtils.isEmpty(knowledge)) {
            String desc = getString(ClientCompat.String.getGuideM3d3P3Start1());
            builder.append(desc);
        } else {
            String minus = getString(ClientCompat.String.getGuideM3d3P3Start2());
            builder.append(minus);
            if (!TextUtils.isEmpty(objectNames)) {
                String objective = getString(ClientCompat.String.getGuideM3d3P3List1(), objectNames, objectDiffs);
                builder.append(objective);
            }
            if (!TextUtils.isEmpty(subjectiveNames)) {
                String subjective = getString(ClientCompat.String.getGuideM3d3P3List2(), subjectiveNames, subjectiveDiffs);
                builder.append(subjective);
            }
            if (!TextUtils.isEmpty(knowledge)) {
                String knowledgeDesc = getString(ClientCompat.String.getGuideM3d3P3List3(), knowledge);
                builder.append(knowledgeDesc);
            }
        }
        return builder.toString();
    }

    /**
     * Sums the differences of all listed questions, then takes the absolute value of the total
     * rather than of each item. For example, -2 and -1.5 give 3.5, while -3 and 1 give 2.
     */
    String describeUnexpectWrongQuestions(GuideM3D4 data) {
        List<GuideQuestion> questions = data.getUnexpectWrongQuestions();

        float diffSum = 0;
        List<String> questionNameList = new ArrayList<>();

        for (GuideQuestion question : questions) {
            diffSum += question.getDifference();
            questionNameList.add(question.getName());
        }
        diffSum = Math.abs(diffSum);
        String subject = data.getSubject();
        String questionNames = CommonUtils.join(questionNameList, '，');

        StringBuilder builder = new StringBuilder();
        if (currentSelection == WORST_POINT_BAD_SELECTION) {
            String bad = getString(ClientCompat.String.getGuideM3d24P1(), subject);
            String wechat = getString(ClientCompat.String.getGuideM3P2());
            builder.append(bad).append(wechat);
        }

        // An empty question list gives only the fixed opening, with no names or total.
        if (TextUtils.isEmpty(questionNames)) {
            String desc = getString(ClientCompat.String.getGuideM3d4P3Start1());
            builder.append(desc);
        } else {
            String minus = getString(ClientCompat.String.getGuideM3d4P3Start2());
            builder.append(minus);
            if (!TextUtils.isEmpty(questionNames)) {
                String desc = getString(ClientCompat.String.getGuideM3d4P4(), questionNames, CommonUtils.formatNumber(diffSum));

                builder.append(desc);
            }
        }
        return builder.toString();
    }

    /**
     * Packs examId and, when present, the overview into the arguments that onCreate reads.
     */
    public static GuideM3Fragment newInstance(String examId, ExamOverView overView) {
        GuideM3Fragment fragment = new GuideM3Fragment();
        Bundle args = new Bundle();

        args.putString("examId", examId);
        if (overView != null) {
            args.putSerializable(OVER_VIEW_KEY, overView);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reached after loadM3Choice; the presenter's chosen selection starts the section chain.
     */
    @Override
    public void onChoiceLoaded(M3Choice choice) {
        chooseSelection(choice.getChoice());
    }

    /**
     * All four load callbacks work the same way: describe the data, then append it as a paragraph,
     * subject to the three-item cap.
     */
    @Override
    public void onBestSubjectLoaded(GuideM3D1 data) {
        String text = describeBestSubject(data);
        addContentItem(text);
    }

    @Override
    public void onWorstSubjectLoaded(GuideM3D2 data) {
        String text = describeWorstSubject(data);
        addContentItem(text);
    }

    @Override
    public void onExcellentQuestionsLoaded(GuideM3D3 data) {
        String text = describeExcellentQuestions(data);
        addContentItem(text);
    }

    @Override
    public void onUnexpectWrongQuestionsLoaded(GuideM3D4 data) {
        String text = describeUnexpectWrongQuestions(data);
        addContentItem(text);
    }

    /**
     * Picks the section to load from the chosen selection's ordering array at index contentCount.
     * For example, BEST_SIBJECT_SHINING_POINT with contentCount 1 requests
     * BEST_SUBJECT_EXCELLENT_LEVEL. A contentCount outside 0..2, or a null presenter, makes this
     * call throw.
     */
    public void requestOption(String examId, NotMemberAnalysisSelection selection, int contentCount) {
        NotMemberAnalysisSelection select = null;
        switch (selection) {
            case BEST_SUBJECT_EXCELLENT_LEVEL:
                select = bestSubjectSelections[contentCount];
                break;
            case WROST_SUBJECT_BAD_LEVEL:
                select = worstSubjectSelections[contentCount];
                break;
            case BEST_SIBJECT_SHINING_POINT:
                select = bestPointSelections[contentCount];
                break;
            case WROST_SUBJECT_BAD_POINT:
                select = worstPointSelections[contentCount];
                break;
        }
        // A selection outside the four cases leaves select null, and null is passed to the
        // presenter.
        presenter.loadGuideBySelection(examId, select);
    }

    /**
     * Sends one analytics event per selection; any other value sends nothing.
     */
    void logSelectionEvent(NotMemberAnalysisSelection selection) {
        switch (selection) {
            case BEST_SUBJECT_EXCELLENT_LEVEL:
                UmengEvent.onEvent(getContext(), "exam_cjbg_BAdyx");
                break;
            case WROST_SUBJECT_BAD_LEVEL:
                UmengEvent.onEvent(getContext(), "exam_cjbg_BBdyz");
                break;
            case BEST_SIBJECT_SHINING_POINT:
                UmengEvent.onEvent(getContext(), "exam_cjbg_BCyxdf");
                break;
            case WROST_SUBJECT_BAD_POINT:
                UmengEvent.onEvent(getContext(), "exam_cjbg_BDwtzn");
                break;
        }
    }

    /**
     * Replaces the option row with one view per selection, each showing the option label and
     * either the student or the parent wording, depending on the client type.
     */
    private void renderOptions(NotMemberAnalysisSelection[] selections) {
        mM3OptionLy.removeAllViews();
        for (NotMemberAnalysisSelection selection : selections) {
            View optionView = LayoutInflater.from(getContext()).inflate(R.layout.item_m3_option, mM3OptionLy, false);
            TextView optionTv = optionView.findViewById(R.id.optionTv);
            optionTv.setText(selection.getOption());
            TextView optionContentTv = optionView.findViewById(R.id.optionContentTv);
            if (HfsApp.getInstance().isStudentClient()) {
                optionContentTv.setText(selection.getStudent());
            } else {
                optionContentTv.setText(selection.getParent());
            }
            optionView.setOnClickListener(view -> {
                // A click acts only when more than one option is shown, so the single option left
                // by chooseSelection does nothing. With several options, the tapped one is logged,
                // checked for availability, and chosen only if the check returns true.
                if (selections.length > 1) {
                    logSelectionEvent(selection);
                    // Progress is dismissed in doFinally, so it clears on success, error or
                    // disposal. The subscription is registered through addDisposable.
                    showProgress();
                    addDisposable(presenter.isSelectionAvailable(examId, selection)
                            .doFinally(this::dismissProgress)
                            .subscribeWith(new YxSubscriber<Boolean>() {
                                @Override
                                public void onValue(Boolean aBoolean) {
                                    if (aBoolean) {
                                        chooseSelection(selection);
                                    }
                                }
                            }));
                }
            });
            mM3OptionLy.addView(optionView);
        }
    }

    /**
     * Shows every NotMemberAnalysisSelection constant; with at least four of them, each option
     * responds to clicks.
     */
    @Override
    public void showAllOptions() {
        renderOptions(NotMemberAnalysisSelection.values());
    }
}
