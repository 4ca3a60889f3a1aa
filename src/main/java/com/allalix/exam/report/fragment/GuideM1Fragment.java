/*
 * Builds a guidance card of text items for one exam's report. onCreate reads the exam id and rank
 * class from the arguments. onCreateView binds the views and calls setupGuide, which starts the
 * presenter load, sets a greeting and appends the rank-class text. When the presenter calls
 * showGuideM1, the fragment appends a summary built from the guide data and a closing item in
 * color c12. Every item goes through addGuideItem, so items stack in mGuideLy in call order.
 */
package com.allalix.exam.report.fragment;

import android.annotation.SuppressLint;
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
import com.allalix.exam.report.contract.M1Presenter;
import com.allalix.exam.report.contract.ScoreReportContract;
import com.allalix.exam.util.ExamUtils;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.v3.enums.GradeRankClass;
import com.allalix.yxrequest.v3.exam.entity.GuideM1;

/**
 * 指导建议
 */
public class GuideM1Fragment extends BaseFragment implements ScoreReportContract.M1View {
    public static final String TAG = "GuideM1Fragment";
    @BindView(R2.id.m1StudentTv)
    TextView mStudentTv;
    @BindView(R2.id.m1GuideLy)
    LinearLayout mGuideLy;
    Unbinder unbinder;
    private View rootView;
    M1Presenter presenter;
    private String examId;
    private GradeRankClass gradeRankClass;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null, so create the fragment through newInstance. A missing
        // rank class fails later, in getGradeText.
        examId = getArguments().getString("examId");
        gradeRankClass = (GradeRankClass) getArguments().getSerializable("gradeRankClass");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_guide_m1, container, false);
        }
        unbinder = ButterKnife.bind(this, rootView);

        setupGuide();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    private void setupGuide() {
        initPresenter();
        String hint = "";
        if (HfsApp.getInstance().isStudentClient()) {
            String name;
            // A bound and synced student uses the real name from HfsCommonPref; otherwise the name
            // stored in ExamPref is used.
            if (HfsCommonPref.isStudentBound() && HfsCommonPref.isStudentSynced()) {
                name = HfsCommonPref.getStudentRealName();
            } else {
                name = ExamPref.getStudentName();
            }
            // Students see only the first character of the name before the greeting. An empty or
            // null name leaves just the greeting.
            hint = (!TextUtils.isEmpty(name) ? name.substring(0, 1) : "") + "同学，你好";
        } else {
            hint = "尊敬的家长，您好";
        }

        mStudentTv.setText(hint);
        addGuideItem(getGradeText(gradeRankClass), 0);
    }


    /**
     * Empty or null text adds nothing. A color of 0 keeps the layout's text color, and any other
     * value overrides it. The text passes through ExamUtils.highlightPlaceholders with color r25,
     * is inflated without attaching and is then appended to the end of mGuideLy.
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
     * Returns empty when the excellent-question count plus the unexpected lost score is 0 or less,
     * for example 0 and 0.0. Each part is included only when positive. With a lost score of 2.5
     * and a count of 0, only the lost-score phrase with the formatted 2.5 appears and the question
     * phrase stays empty.
     */
    String buildSummaryText(GuideM1 m1) {
        String bestSubject = m1.getBestSubject();
        float bestSubjectUnexpectLostScore = m1.getBestSubjectUnexpectLostScore();

        String workSubject = m1.getWorstSubject();
        int worstSubjectExcellentQuestionNum = m1.getWorstSubjectExcellentQuestionNum();
        String s = "";
        if (worstSubjectExcellentQuestionNum + bestSubjectUnexpectLostScore <= 0) {
            return s;
        }
        // A single paper uses the P31 template with the best subject and the joined parts. More
        // papers use P32, which takes the best subject, the lost-score phrase, the worst subject
        // and the question phrase as separate arguments.
        if (m1.getPaperNum() == 1) {//只考了一张卷子
            String loseScore = "";
            if (bestSubjectUnexpectLostScore > 0) {
                loseScore = getString(ClientCompat.String.getGuideM1P311(), CommonUtils.formatFloat(bestSubjectUnexpectLostScore));
            }
            String questionNum = "";
            if (worstSubjectExcellentQuestionNum > 0) {
                questionNum = getString(ClientCompat.String.getGuideM1P312(), worstSubjectExcellentQuestionNum);
            }

            String info = loseScore + questionNum;
            return getString(ClientCompat.String.getGuideM1P31(), bestSubject, info);
        } else {
            String loseScore = "";
            if (bestSubjectUnexpectLostScore > 0) {
                loseScore = getString(ClientCompat.String.getGuideM1P321(), CommonUtils.formatFloat(bestSubjectUnexpectLostScore));
            }

            String questionNum = "";
            if (worstSubjectExcellentQuestionNum > 0) {
                questionNum = getString(ClientCompat.String.getGuideM1P322(), worstSubjectExcellentQuestionNum);
            }

            return getString(ClientCompat.String.getGuideM1P32(), bestSubject, loseScore, workSubject, questionNum);
        }
    }

    String buildExtraText(GuideM1 m1) {
        float bestSubjectUnexpectLostScore = m1.getBestSubjectUnexpectLostScore();
        String ret = "";
        return ret;
    }

    void initPresenter() {
        // The presenter is created and asked to load only when the host activity implements
        // ScoreReportContract.View; otherwise no guide is requested here.
        if (getActivity() instanceof ScoreReportContract.View) {
            presenter = new M1Presenter(this);
            presenter.loadM1Guide(examId);
        }
    }

    public static GuideM1Fragment newInstance(String examId, GradeRankClass gradeRankClass) {
        GuideM1Fragment fragment = new GuideM1Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("examId", examId);
        bundle.putSerializable("gradeRankClass", gradeRankClass);
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showGuideM1(GuideM1 m1) {
        String summaryText = buildSummaryText(m1);
        if (!TextUtils.isEmpty(summaryText)) {
            addGuideItem(summaryText, 0);
        }

        String extra = buildExtraText(m1);
        if (!TextUtils.isEmpty(extra)) {
            addGuideItem(extra, 0);
        }
        addGuideItem(getString(ClientCompat.String.getGuideM1P5()), ContextCompat.getColor(requireContext(), R.color.c12));
    }

    /**
     * rankClass must be non-null, since a switch on a null enum throws NullPointerException. Ranks
     * outside the five handled cases give an empty string, which addGuideItem skips. Parent
     * clients get the name formatted into the text; student clients get the resource unformatted.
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
            return getString(resId);
        } else {
            return getString(resId, name);
        }
    }
}
