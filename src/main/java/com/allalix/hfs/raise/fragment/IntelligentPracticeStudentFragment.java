/*
 * Student-side version of the practice screen: it adds the xuebi icon, which opens a practice
 * question screen, a record row that opens the practice history, a first-use tip dialog, and a
 * pull-to-refresh path from the pager pages. The presenter decides when the tip dialog appears and
 * whether the icon is visible. All view wiring happens in setupViews, which the base class calls
 * after the header and pager exist.
 */
package com.allalix.hfs.raise.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.activity.IntelligentPracticeHistoryActivity;
import com.allalix.hfs.raise.activity.PracticeQuestionActivity;
import com.allalix.hfs.raise.adapter.IntelligentPractiseStudentPagerAdapter;
import com.allalix.hfs.raise.contract.IntelligentPracticeContract;
import com.allalix.hfs.raise.presenter.IntelligentPracticeStudentPresenter;
import com.allalix.hfs.raise.task.RaiseTask;
import com.allalix.ui.dialog.YxAlertDialog;

public class IntelligentPracticeStudentFragment extends IntelligentPracticeBaseFragment<IntelligentPracticeContract.StudentPresenter,
        IntelligentPractiseStudentPagerAdapter> implements IntelligentPracticeContract.StudentView {

    /**
     * This constant string itself is sent as the "practiceId" extra, both from the icon and from
     * the tip dialog.
     */
    private static final String PRACTICE_ID = "guide_problem_practice_id";

    public static IntelligentPracticeStudentFragment newInstance(int defaultSubject) {
        IntelligentPracticeStudentFragment fragment = new IntelligentPracticeStudentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(SUBJECT_KEY, defaultSubject);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected IntelligentPractiseStudentPagerAdapter createPagerAdapter() {
        return new IntelligentPractiseStudentPagerAdapter((BaseActivity) getActivity());
    }

    @Override
    protected IntelligentPracticeContract.StudentPresenter createPresenter() {
        return new IntelligentPracticeStudentPresenter(new RaiseTask());
    }

    private void startPracticeQuestion() {
        Intent intent = new Intent(getActivity(), PracticeQuestionActivity.class);
        intent.putExtra("practiceId", PRACTICE_ID);
        startActivity(intent);
    }

    private void openPracticeHistory() {
        startActivity(new Intent(getActivity(), IntelligentPracticeHistoryActivity.class));
    }

    @Override
    public void showFirstTipDialog() {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(getActivity());
        // The dialog body is a custom layout whose message text is filled from resources.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_intelligent_practice_first_dialog, null);
        builder.setCustomView(view);
        TextView tipContent = view.findViewById(R.id.message);
        tipContent.setText(getResources().getString(R.string.intelligent_practice_first_tip_dialog_message));

        builder.setPositiveButton(getResources().getString(R.string.raise_score_teacher_coach_preview_start_exercise),
                (dialog, which) -> {
                    Intent intent = new Intent(getActivity(), PracticeQuestionActivity.class);
                    intent.putExtra("practiceId", PRACTICE_ID);
                    startActivity(intent);
                });
        YxAlertDialog dialog = builder.create();
        // The buttons are only available once create() has built the dialog, so the one at index 1
        // is hidden after that and before show().
        dialog.getButton(1).setVisibility(View.GONE);
        dialog.show();
    }

    @Override
    public void setXuebiIconVisible(boolean visible) {
        // xuebiIcon starts hidden by bindHeaderViews; only this call can make it visible.
        xuebiIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setupViews(View view) {
        // Relies on bindHeaderViews having already set xuebiIcon, which onCreateView does before
        // calling setupViews.
        xuebiIcon.setOnClickListener(v -> startPracticeQuestion());

        RelativeLayout rlPractice = view.findViewById(R.id.practice_record_rl);
        rlPractice.setOnClickListener(v -> openPracticeHistory());

        TextView noticeTv = view.findViewById(R.id.locked_notice_tv);
        // Replaces the notice text that bindHeaderViews set from ClientCompat.
        noticeTv.setText("练习记录");

        // The lambda reads presenter when a refresh fires, so it works even though the presenter
        // is created later, in onActivityCreated.
        pagerAdapter.setOnRefreshListener(() -> presenter.refreshData(getContext()));
    }
}
