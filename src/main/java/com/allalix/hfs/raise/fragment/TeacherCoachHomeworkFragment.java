/*
 * Lists practice records in a RecyclerView, fed by a TeacherCoachPracticeListPresenter that calls
 * back into this view. The adapter type depends on whether the app runs as the student client.
 * When a student is bound, a header shows either grade or school, and a switch control flips which
 * one is shown, toggles the synced preference and reloads the list. Records are reloaded on every
 * onResume.
 */
package com.allalix.hfs.raise.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.adapter.TeacherCoachHomeworkBaseAdapter;
import com.allalix.hfs.raise.adapter.TeacherCoachHomeworkParentAdapter;
import com.allalix.hfs.raise.adapter.TeacherCoachHomeworkStudentAdapter;
import com.allalix.hfs.raise.contract.TeacherCoachListContract;
import com.allalix.hfs.raise.presenter.TeacherCoachPracticeListPresenter;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.raise.entity.PractiseRecord;

import java.util.List;

public class TeacherCoachHomeworkFragment extends BaseFragment implements TeacherCoachListContract.TeacherCoachPracticeListView {

    public RecyclerView recyclerView;
    public View rootView;
    public TeacherCoachHomeworkBaseAdapter adapter;
    public View schoolLayout;
    public TextView schoolNameView;
    public TextView changeSchoolView;

    public TeacherCoachPracticeListPresenter presenter;

    public TeacherCoachHomeworkFragment() {
    }

    public static TeacherCoachHomeworkFragment newInstance() {
        TeacherCoachHomeworkFragment fragment = new TeacherCoachHomeworkFragment();
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView and reused when the view is created again, so
        // views and presenter are set up once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_teacher_coach_homework, container, false);

            initViews();
            initPresenter();
        }

        return rootView;
    }

    private void initPresenter() {
        presenter = new TeacherCoachPracticeListPresenter(this);
    }

    private void initViews() {

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (HfsApp.getInstance().isStudentClient()) {
            adapter = new TeacherCoachHomeworkStudentAdapter(getActivity());
        } else {
            adapter = new TeacherCoachHomeworkParentAdapter(getActivity());
        }
        recyclerView.setAdapter(adapter);

        schoolLayout = rootView.findViewById(R.id.rl_shcool_view);
        schoolNameView = (TextView) rootView.findViewById(R.id.tv_school_name);
        changeSchoolView = (TextView) rootView.findViewById(R.id.tv_change_school);
        boolean studentBound = HfsCommonPref.isStudentBound();
        if (studentBound) {
            schoolLayout.setVisibility(View.VISIBLE);
            boolean synced = HfsCommonPref.isStudentSynced();
            // A synced student shows the grade; otherwise the school.
            if (synced) {
                schoolNameView.setText(HfsCommonPref.getStudentGrade());
            } else {
                schoolNameView.setText(HfsCommonPref.getStudentSchool());
            }

            changeSchoolView.setOnClickListener(v -> {
                // Reads the flag before toggling: if synced, the label switches to school,
                // otherwise to grade, which matches what the flag will mean after the toggle
                // below.
                boolean synced2 = HfsCommonPref.isStudentSynced();
                if (synced2) {
                    schoolNameView.setText(HfsCommonPref.getStudentSchool());
                } else {
                    schoolNameView.setText(HfsCommonPref.getStudentGrade());
                }

                // Flips the stored flag, then clears current rows and reloads, so the list is
                // rebuilt for the new setting.
                HfsCommonPref.setStudentSynced(!HfsCommonPref.isStudentSynced());
                if (adapter != null) {
                    adapter.clearRecords();
                }
                refreshPractices();
            });

        } else {
            schoolLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showRecords(List<PractiseRecord> records) {
        adapter.setRecords(records);
    }

    /**
     * Asks the presenter for further records; refreshPractices instead reloads through
     * loadRecords.
     */
    public final void requestPractices() {
        presenter.loadMoreRecords();
    }


    @Override
    public void showRecordResult(YxHttpResult<List<PractiseRecord>> yxHttpResult) {
        if (yxHttpResult != null) {
            // A non-null result shows its message in the host activity.
            yxHttpResult.showMessage(getActivity());
        }
    }

    public final void refreshPractices() {
        presenter.loadRecords();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshPractices();
    }

    @Override
    public void appendRecords(List<PractiseRecord> response) {
        // Like showRecords, this replaces the adapter's records through setRecords.
        adapter.setRecords(response);
    }
}
