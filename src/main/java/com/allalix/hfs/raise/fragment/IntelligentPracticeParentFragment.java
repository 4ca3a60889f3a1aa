/*
 * Parent-side version of the practice screen: it supplies the parent pager adapter and a presenter
 * built on a new RaiseTask, and makes the practice-record row open the history screen with
 * unfinished practices shown.
 */
package com.allalix.hfs.raise.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.activity.IntelligentPracticeHistoryActivity;
import com.allalix.hfs.raise.adapter.IntelligentPractiseParentPagerAdapter;
import com.allalix.hfs.raise.contract.IntelligentPracticeContract;
import com.allalix.hfs.raise.presenter.IntelligentPracticeParentPresenter;
import com.allalix.hfs.raise.task.RaiseTask;

public class IntelligentPracticeParentFragment extends IntelligentPracticeBaseFragment<IntelligentPracticeContract.ParentPresenter,
        IntelligentPractiseParentPagerAdapter> implements IntelligentPracticeContract.ParentView {
    /**
     * Stores the subject id under SUBJECT_KEY, where the base class's onCreate reads it as
     * defaultSubject.
     */
    public static IntelligentPracticeParentFragment newInstance(int subjectId) {
        IntelligentPracticeParentFragment fragment = new IntelligentPracticeParentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(SUBJECT_KEY, subjectId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setupViews(View view) {
        RelativeLayout rlPractise = view.findViewById(R.id.practice_record_rl);
        rlPractise.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), IntelligentPracticeHistoryActivity.class);
            // Tells the history screen to include unfinished practices; the student version opens
            // the same screen without this extra.
            intent.putExtra("KEY_SHOW_UNFINISHED", true);
            startActivity(intent);
        });
    }

    @Override
    protected IntelligentPractiseParentPagerAdapter createPagerAdapter() {
        // The cast requires the hosting activity to be a BaseActivity.
        return new IntelligentPractiseParentPagerAdapter((BaseActivity) getActivity());
    }

    @Override
    protected IntelligentPracticeContract.ParentPresenter createPresenter() {
        return new IntelligentPracticeParentPresenter(new RaiseTask());
    }
}
