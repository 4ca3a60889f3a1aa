/*
 * Builds a rank-dependent guidance card for one exam's report. onCreate reads the overview, rank
 * class and exam id from the arguments. onCreateView binds the views and calls setupView, which
 * starts the presenter load, sets a greeting and appends the rank-class text. The presenter then
 * delivers two results. showGuideM2D1 appends a best-subject summary or a fallback. showGuideM2D2
 * appends a weak-question statement framed by rank-specific head and tail text, or a rank tip when
 * no data exists. Items stack in mGuideLy in call order through addGuideItem.
 */
package com.allalix.exam.report.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.allalix.exam.ClientCompat;
import com.allalix.exam.ExamPref;
import com.allalix.exam.R;
import com.allalix.exam.R2;
import com.allalix.exam.report.contract.M2Presenter;
import com.allalix.exam.report.contract.ScoreReportContract;
import com.allalix.exam.util.ExamUtils;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.v3.enums.GradeRankClass;
import com.allalix.yxrequest.v3.exam.entity.ExamOverView;
import com.allalix.yxrequest.v3.exam.entity.GuideM2D1;
import com.allalix.yxrequest.v3.exam.entity.GuideM2D2;

import java.util.List;

/**
 * 指导建议
 */
public class GuideM2Fragment extends BaseFragment implements ScoreReportContract.M2View {
    public static final String TAG = "GuideM2Fragment";
    @BindView(R2.id.m1StudentTv)
    TextView mStudentTv;
    @BindView(R2.id.m1GuideLy)
    LinearLayout mGuideLy;
    Unbinder unbinder;
    private View rootView;
    private ExamOverView examOverView;
    private GradeRankClass gradeRankClass;

    M2Presenter presenter;
    private String examId;

    /**
     * examOverView must be non-null: initPresenter reads its exam id and buildBestSubjectSummary
     * reads its paper list.
     */
    public static GuideM2Fragment newInstance(String examId, ExamOverView examOverView, GradeRankClass gradeRankClass) {
        GuideM2Fragment fragment = new GuideM2Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("exam_id", examId);
        bundle.putSerializable("examOverView", examOverView);
        bundle.putSerializable("gradeRankClass", gradeRankClass);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initPresenter() {
        if (getActivity() instanceof ScoreReportContract.View) {
            presenter = new M2Presenter(this);
            // Loads with the overview's exam id, not with the exam_id argument held in examId.
            presenter.loadGuideByRank(examOverView.getExamId(), gradeRankClass);
        }
    }

    private void setupView() {
        initPresenter();
        String hint = "";
        if (HfsApp.getInstance().isStudentClient()) {
            String name;
            if (HfsCommonPref.isStudentBound() && HfsCommonPref.isStudentSynced()) {
                name = HfsCommonPref.getStudentRealName();
            } else {
                name = ExamPref.getStudentName();
            }
            // Only the first character of the name is shown. An empty or null name leaves just the
            // greeting.
            hint = (!TextUtils.isEmpty(name) ? name.substring(0, 1) : "") + "同学，你好！";
        } else {
            hint = "尊敬的家长，您好！";
        }
        mStudentTv.setText(hint);
        addGuideItem(getGradeText(gradeRankClass), 0);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null, so create the fragment through newInstance.
        examOverView = (ExamOverView) getArguments().getSerializable("examOverView");
        gradeRankClass = (GradeRankClass) getArguments().getSerializable("gradeRankClass");
        examId = getArguments().getString("exam_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_guide_m2, container, false);
        }
        unbinder = ButterKnife.bind(this, rootView);

        setupView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Empty or null text adds nothing, which is how ranks without a tip or hint produce no item. A
     * nonzero color overrides the layout's text color. The text passes through
     * highlightPlaceholders with color r25 and is appended to mGuideLy.
     */
    void addGuideItem(String text, int color) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        View guideView = LayoutInflater.from(getContext()).inflate(R.layout.item_score_report_guide, mGuideLy, false);
        TextView guideTv = guideView.findViewById(R.id.guideTv);
        if (color != 0) {
            guideTv.setTextColor(color);
        }
        guideTv.setText(ExamUtils.highlightPlaceholders(text, getResources().getColor(R.color.r25), false));
        mGuideLy.addView(guideView);
    }

    /**
     * Always starts with the P311 text. A positive lost score appends P312, formatted with the
     * score and a modifier. The modifier is the P321 text only when the overview has more than one
     * paper. For 3.0 over two papers both appear, for 3.0 over one paper the modifier is empty,
     * and for 0 only P311 remains.
     */
    String buildBestSubjectSummary(GuideM2D1 m2D1) {
        float bestSubjectUnexpectLostScore = m2D1.getBestSubjectUnexpectLostScore();
        StringBuilder builder = new StringBuilder();

        builder.append(getString(ClientCompat.String.getGuideM2d1P311()));
        if (bestSubjectUnexpectLostScore > 0) {
            String modify = "";
            if (examOverView.getPapers().size() > 1) {
                modify = getString(ClientCompat.String.getGuideM2d1P321());
            }
            builder.append(String.format(getString(ClientCompat.String.getGuideM2d1P312()), CommonUtils.formatFloat(bestSubjectUnexpectLostScore), modify));
        }

        return builder.toString();
    }

    /**
     * The question list must be non-empty, which showGuideM2D2 checks before calling. Only the
     * first two questions are read.
     */
    String buildQuestionSummary(GuideM2D2 m2D2) {
        String subject = m2D2.getSubject();
        List<GuideM2D2.Question> questionList = m2D2.getQuestions();

        float lossScore1, expScore1;
        String name1 = questionList.get(0).getName();
        // For the first question, the group average and the question's own score are passed as
        // they are, with no subtraction.
        expScore1 = questionList.get(0).getSameGroupAvg();
        lossScore1 = questionList.get(0).getScore();

        String questionStatement = "";

        // the second question, if any, is described by how far it lies from the group average
        if (questionList.size() >= 2) {
            String name2 = questionList.get(1).getName();
            float expScore2 = questionList.get(1).getSameGroupAvg();
            // Example: a score of 6 against a group average of 8.5 gives -2.5, which is formatted
            // into the P321 phrase. With only one question the phrase stays empty.
            float lostScore2 = questionList.get(1).getScore() - expScore2;

            questionStatement = getString(ClientCompat.String.getGuideM2d2P321(), name2, CommonUtils.formatFloat(lostScore2));
        }

        // P32 receives the subject, the first question's name, its average, its score and the
        // optional second-question phrase, in that order.
        return getString(ClientCompat.String.getGuideM2d2P32(), subject, name1, CommonUtils.formatFloat(expScore1), CommonUtils.formatFloat(lossScore1), questionStatement);
    }

    /**
     * rankClass must be non-null for the switch. Unhandled ranks return an empty string, which
     * addGuideItem skips. The parent text has the name formatted in; the student text does not.
     */
    String getGradeText(GradeRankClass rankClass) {
        String name = "";

        if (HfsCommonPref.isStudentBound() && HfsCommonPref.isStudentSynced()) {
            name = HfsCommonPref.getStudentRealName();
        } else {
            name = ExamPref.getStudentName();
        }
        int resId = 0;
        switch (rankClass) {
            case EXCELLENT:
                resId = ClientCompat.String.getGuideM12P2Class1();
                break;
            case GOOD:
                resId = ClientCompat.String.getGuideM12P2Class2();
                break;
            case MEDIUM:
                resId = ClientCompat.String.getGuideM12P2Class3();
                break;
            case NOT_GOOD:
                resId = ClientCompat.String.getGuideM12P2Class4();
                break;
            case BAD:
                resId = ClientCompat.String.getGuideM12P2Class5();
                break;
            default:
                break;
        }

        if (resId == 0) {
            return "";
        }

        if (HfsApp.getInstance().isStudentClient()) {
            return getString(resId);//学生端文案
        } else {
            return getString(resId, name);//家长端文案
        }
    }


    @Override
    public void showGuideM2D1(GuideM2D1 m2D1) {
        if (TextUtils.isEmpty(m2D1.getBestSubject())) {
            addGuideItem(getString(ClientCompat.String.getGuideM2d1P32()), ContextCompat.getColor(requireContext(), R.color.c12));
        } else {
            String bestSubjectSummary = buildBestSubjectSummary(m2D1);
            String suggest = getString(ClientCompat.String.getGuideM2d1P4());
            addGuideItem(bestSubjectSummary, 0);
            addGuideItem(suggest, ContextCompat.getColor(requireContext(), R.color.c12));
        }

    }

    @Override
    public void showGuideM2D2(GuideM2D2 m2D2) {
        // Without a subject or questions, only the rank tip is shown. For EXCELLENT and GOOD the
        // tip is empty, so nothing is added.
        if (TextUtils.isEmpty(m2D2.getSubject()) || ListUtils.isEmpty(m2D2.getQuestions())) {
            addGuideItem(getGradeTip(gradeRankClass), ContextCompat.getColor(requireContext(), R.color.c12));
            return;
        }

        addGuideItem(buildQuestionText(m2D2, gradeRankClass), 0);
        addGuideItem(getGradeHint(gradeRankClass), ContextCompat.getColor(requireContext(), R.color.c12));
    }

    /**
     * Only MEDIUM, NOT_GOOD and BAD have a tip; other ranks return an empty string. rankClass must
     * be non-null.
     */
    String getGradeTip(GradeRankClass rankClass) {
        String s = "";
        switch (rankClass) {
            case MEDIUM:
                s = getString(ClientCompat.String.getGuideM2d2P33Class3());
                break;
            case NOT_GOOD:
                s = getString(ClientCompat.String.getGuideM2d2P33Class4());
                break;
            case BAD:
                s = getString(ClientCompat.String.getGuideM2d2P33Class5());
                break;
            default:
                break;
        }
        return s;
    }

    String getGradeHint(GradeRankClass rankClass) {
        String s = "";
        switch (rankClass) {
            // MEDIUM falls through to NOT_GOOD, so both ranks use the shared Class34 hint.
            case MEDIUM:
            case NOT_GOOD:
                s = getString(ClientCompat.String.getGuideM2d2P4Class34());
                break;
            case BAD:
                s = getString(ClientCompat.String.getGuideM2d2P4Class5());
                break;
            default:
                break;
        }
        return s;
    }

    /**
     * Wraps the question summary in rank-specific head and tail text. For ranks other than MEDIUM,
     * NOT_GOOD and BAD both are empty and the summary stands alone.
     */
    String buildQuestionText(GuideM2D2 m2D2, GradeRankClass rankClass) {
        StringBuilder builder = new StringBuilder();
        String head = "";
        String tail = "";
        switch (rankClass) {
            case MEDIUM:
                head = getString(ClientCompat.String.getGuideM2d2P311Class3());
                tail = getString(ClientCompat.String.getGuideM2d2P312Class3());
                break;
            case NOT_GOOD:
                head = getString(ClientCompat.String.getGuideM2d2P311Class4());
                tail = getString(ClientCompat.String.getGuideM2d2P312Class4());
                break;
            case BAD:
                head = getString(ClientCompat.String.getGuideM2d2P311Class5());
                tail = getString(ClientCompat.String.getGuideM2d2P312Class5());
                break;
            default:
                break;
        }
        String summary = buildQuestionSummary(m2D2);
        return builder.append(head).append(summary).append(tail).toString();
    }
}
