/*
 * Shows four analysis entrances for one exam report and wires each to its own screen. The exam
 * overview arrives as a Serializable argument, and onCreate copies its papers, id and mode into
 * fields. onCreateView then binds the views with ButterKnife and calls initEntrances. Each
 * entrance's first click handler logs an analytics event, starts an analysis activity with the
 * exam id and records that id under a browse key in StudentInfoSPCache. The first three entrances
 * share a second handler that opens the /app/ExclusiveSchoolReport route for a result, the fourth
 * reuses its own page jump, and every resume refreshes each entrance's viewed state.
 */
package com.allalix.exam.report.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.exam.ExamFunctionEntrance;
import com.allalix.exam.R;
import com.allalix.exam.R2;
import com.allalix.exam.lostAnalysis.activity.ExamLostAnalysisActivity;
import com.allalix.exam.paperAnalysis.activity.PaperAnalysisActivity;
import com.allalix.exam.rankAnalysis.RankAnalysisActivity;
import com.allalix.exam.subjectAnalysis.ExamSubjectAnalysisActivity;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.v3.enums.ExamMode;
import com.allalix.yxrequest.v3.exam.entity.ExamOverView;
import com.allalix.yxrequest.v3.exam.entity.PaperOverView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 成绩分析功能分析组件
 */

public class ExamReportFunctionFragment extends BaseFragment {
    public static final String TAG = ExamReportFunctionFragment.class.getSimpleName();

    /**
     * Bundle key under which newInstance stores the ExamOverView and onCreate reads it back.
     */
    private static final String PARAMS_KEY = "params";

    public static final int DEFAULT_LIMIT = 100;

    /**
     * Handed to ARouter's navigation together with the activity, so the routed page is started for
     * a result and its result comes back to the host activity under this code.
     */
    public static final int REQUEST_CODE = 1000;

    @BindView(R2.id.func_CJDB)
    ExamFunctionEntrance funcCJDB;
    @BindView(R2.id.func_XKDB)
    ExamFunctionEntrance funcXKDB;
    @BindView(R2.id.func_SFDB)
    ExamFunctionEntrance funcSFDB;
    @BindView(R2.id.func_GGTS)
    ExamFunctionEntrance funcGGTS;
    /**
     * Keeps NORMAL when setOverView receives null; sent to the subject analysis screen under
     * key_exam_mode.
     */
    private ExamMode examMode = ExamMode.NORMAL;
    /**
     * When null or empty, initEntrances returns before binding anything.
     */
    private List<PaperOverView> papers;
    private String examId;
    private View rootView;
    /**
     * Set only from the arguments in onCreate, because setOverView never replaces it. It goes to
     * every bind call and supplies the exam name for the routed page.
     */
    ExamOverView examOverView;
    Unbinder unbinder;

    /**
     * Keeping the overview in the arguments lets it survive fragment recreation; putSerializable
     * requires ExamOverView to be Serializable.
     */
    public static ExamReportFunctionFragment newInstance(ExamOverView params) {
        Bundle args = new Bundle();
        args.putSerializable(PARAMS_KEY, params);
        ExamReportFunctionFragment fragment = new ExamReportFunctionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initEntrances() {
        if (ListUtils.isEmpty(papers)) {
            return;
        }
        // Shared by the first three entrances as their second callback. Without an exam id it does
        // nothing, and a missing overview sends an empty exam name.
        Function0<Unit> toWebPage = () -> {
            if (!TextUtils.isEmpty(examId)) {
                ARouter.getInstance().build("/app/ExclusiveSchoolReport").withString("examId", examId).withString("examName", examOverView == null ? "" : examOverView.getName()).navigation(getActivity(), REQUEST_CODE);
            }
            return Unit.INSTANCE;
        };
        // getActivity() is cast to BaseActivity, so the host must be one or this throws
        // ClassCastException. Each browse key recorded in a click handler is the same string
        // passed to bind, so change both together.
        funcCJDB.bind((BaseActivity) getActivity(),
                examOverView ,
                "",
                () -> {
                    UmengEvent.onEvent(getContext(), "exam_cjbg_Bpmfx");
                    Intent intent = new Intent(getContext(), RankAnalysisActivity.class);
                    intent.putExtra("extra_examid", examId);
                    StudentInfoSPCache.addExamId("key_exam_brose_ids_cjdb", examId);
                    startActivity(intent);
                    return Unit.INSTANCE;
                },
                toWebPage ,
                "key_exam_brose_ids_cjdb",
                true);
        funcXKDB.bind((BaseActivity) getActivity(),
                examOverView ,"",
                () -> {
                    UmengEvent.onEvent(getContext(), "exam_cjbg_Bxkfx");
                    Intent intent = new Intent(getContext(), ExamSubjectAnalysisActivity.class);
                    intent.putExtra("key_exam_id", examId);
                    intent.putExtra("key_exam_mode",
                            examMode);
                    startActivity(intent);
                    StudentInfoSPCache.addExamId("KEY_EXAM_BROSE_IDS_XKDB", examId);
                    return Unit.INSTANCE;
                },
                toWebPage ,
                "KEY_EXAM_BROSE_IDS_XKDB",
                true);
        funcSFDB.bind((BaseActivity) getActivity(), examOverView
                , "",
                () -> {
                    UmengEvent.onEvent(getContext(), "exam_cjbg_Bsffx");
                    Intent intent = new Intent(getContext(), ExamLostAnalysisActivity.class);
                    intent.putExtra("key_exam_id", examId);
                    startActivity(intent);
                    StudentInfoSPCache.addExamId("key_exam_brose_ids_sfdb", examId);
                    return Unit.INSTANCE;
                },
                toWebPage ,
                "key_exam_brose_ids_sfdb",
                true);

        // Given to the fourth entrance in both callback slots. Only the first slot also records
        // key_exam_brose_ids_ggts, so the other path opens the paper analysis without recording
        // it.
        Function0<Unit> jumpToPaperAnalysisPage = () -> {
            UmengEvent.onEvent(getContext(),"exam_cjbg_Bstjx");
            Intent intent = new Intent(getContext(), PaperAnalysisActivity.class);
            intent.putExtra("extra_examId", examId);
            startActivity(intent);
            return Unit.INSTANCE;};
        funcGGTS.bind((BaseActivity) getActivity(),
                examOverView,
                "更多原卷和试题内容，请前往家长端进行查看",
                () -> {
                    jumpToPaperAnalysisPage.invoke();
                    StudentInfoSPCache.addExamId("key_exam_brose_ids_ggts",examId);//记录查看记录
                    return Unit.INSTANCE;
                },
                jumpToPaperAnalysisPage ,
                "key_exam_brose_ids_ggts",
                false);
    }

    /**
     * The null checks cover a fragment whose views are not bound, since ButterKnife sets bound
     * fields to null on unbind.
     */
    private void resetEntrances() {
        if (funcGGTS != null) {
            funcGGTS.refreshViewedState();
        }
        if (funcSFDB != null) {
            funcSFDB.refreshViewedState();
        }
        if (funcXKDB != null) {
            funcXKDB.refreshViewedState();
        }
        if (funcCJDB != null) {
            funcCJDB.refreshViewedState();
        }
    }

    /**
     * The parameter shadows the field, so only papers, examId and examMode change here. A null
     * overview keeps the old values. Pass update as true only once the views are bound, because
     * initEntrances dereferences the bound entrances whenever papers are non-empty. That is why
     * onCreate passes false.
     */
    public void setOverView(ExamOverView examOverView, boolean update) {
        if (examOverView != null) {
            this.papers = examOverView.getPapers();
            this.examId = examOverView.getExamId();
            this.examMode = examOverView.getMode();
        }

        if (update) {
            initEntrances();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            examOverView = (ExamOverView) getArguments().getSerializable(PARAMS_KEY);
            setOverView(examOverView, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached for the fragment's lifetime and reused when the view is
        // recreated. Binding and initEntrances still run on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_exam_report_function, container, false);
        }

        unbinder = ButterKnife.bind(this, rootView);
        initEntrances();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Depends on onCreateView having run, since unbinder is assigned there.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs after an activity started by a click handler finishes, which comes after the
        // browse-key write that handler made.
        resetEntrances();
    }
}
