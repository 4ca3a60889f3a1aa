/*
 * Flattens the config tree into one list of press versions, each paired with its period's name, so
 * a single grid can hold versions of several periods. Checking a version refills the grade grid
 * from that version's children and checks a grade again. The fields period, pressVersion, grade
 * and id are written only in commit, just before submitConfig, so the subclass reads them there.
 */
package com.allalix.hfs.common.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.common.adapter.BookConfigSettingBaseAdapter;
import com.allalix.hfs.common.adapter.SettingItemViewHolder;
import com.allalix.hfs.common.bean.BookSettingCommonData;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionBookConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the textbook settings screens: the subject's press versions (of every period) in one grid, the chosen
 * version's grades in a second, and a commit button. The subclass loads the book config in initPresenter and hands
 * its periods to showBookChildren; settingData (the saved choice) preselects a version and grade, else the first
 * ones are taken. On commit, period, pressVersion, grade and id (the grade's book id) hold the choice and
 * submitConfig saves it.
 */
public abstract class BookConfigSettingBaseFragment extends BaseFragment {
    protected String subject;
    protected BookSettingCommonData settingData;
    protected String period;
    protected String pressVersion;
    protected String grade;
    protected int id;

    private View rootView;
    private VersionAdapter versionAdapter;
    private GradeAdapter gradeAdapter;

    protected abstract void initPresenter();

    protected abstract void submitConfig();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once per fragment instance and returned again on later calls, so the
        // adapters and initPresenter are set up only the first time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_book_config_setting, container, false);
            RecyclerView versionList = rootView.findViewById(R.id.first_recycler_view);
            versionList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            versionAdapter = new VersionAdapter();
            versionList.setAdapter(versionAdapter);
            RecyclerView gradeList = rootView.findViewById(R.id.second_recycler_view);
            gradeList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            gradeAdapter = new GradeAdapter();
            gradeList.setAdapter(gradeAdapter);
            rootView.findViewById(R.id.commit_btn).setOnClickListener(v -> commit());
            initPresenter();
        }
        return rootView;
    }

    /**
     * Shows the subject's press versions found under the given periods and checks the saved one.
     */
    protected void showBookChildren(List<ExamQuestionBookConfig.ExamQuestionBookConfigPeriod> periods) {
        List<VersionItem> versions = new ArrayList<>();
        // A null periods list, a null period and a period or subject without children are skipped;
        // what is left may be an empty grid.
        if (periods != null) {
            for (ExamQuestionBookConfig.ExamQuestionBookConfigPeriod p : periods) {
                if (p == null || p.getChildren() == null) {
                    continue;
                }
                for (ExamQuestionBookConfig.ExamQuestionBookConfigSubject s : p.getChildren()) {
                    // Only the subject named by the field subject contributes. If it appears under
                    // two periods, the versions of both are listed, each tagged with its own
                    // period.
                    if (s != null && TextUtils.equals(s.getName(), subject) && s.getChildren() != null) {
                        for (ExamQuestionBookConfig.ExamQuestionBookConfigPressVersion version : s.getChildren()) {
                            versions.add(new VersionItem(p.getName(), version));
                        }
                    }
                }
            }
        }
        versionAdapter.setData(versions);
        // With no versions the grade grid is emptied too, so no grades from an earlier call stay
        // on screen.
        if (versions.isEmpty()) {
            gradeAdapter.setData(null);
            return;
        }
        // Index 0 is the fallback when no saved choice matches. Example: with versions [A under
        // P1, A under P2], a saved A with period P2 checks index 1. With an empty saved period it
        // checks index 0.
        int checked = 0;
        if (settingData != null) {
            for (int i = 0; i < versions.size(); i++) {
                if (TextUtils.equals(versions.get(i).version.getName(), settingData.getPressVersion())
                        && (TextUtils.isEmpty(settingData.getPeriod())
                        || TextUtils.equals(versions.get(i).period, settingData.getPeriod()))) {
                    checked = i;
                    break;
                }
            }
        }
        checkVersion(checked);
    }

    /**
     * Reached both from showBookChildren and from a click on a version. Each change of version
     * therefore rebuilds the grade grid and checks the saved grade or the first one.
     */
    private void checkVersion(int position) {
        versionAdapter.setChecked(position);
        VersionItem item = versionAdapter.getCheckedItem();
        List<ExamQuestionBookConfig.ExamQuestionBookConfigGrade> grades = item.version.getChildren();
        // setData clears the grade check, which is why a grade is checked again below.
        gradeAdapter.setData(grades);
        if (grades == null || grades.isEmpty()) {
            return;
        }
        // The saved grade is matched by name; otherwise the first grade is checked.
        int checked = 0;
        if (settingData != null) {
            for (int i = 0; i < grades.size(); i++) {
                if (TextUtils.equals(grades.get(i).getName(), settingData.getGrade())) {
                    checked = i;
                    break;
                }
            }
        }
        gradeAdapter.setChecked(checked);
    }

    private void commit() {
        // Either grid may have nothing checked, for example when it is empty. commit then returns
        // without writing the fields or calling submitConfig.
        VersionItem version = versionAdapter.getCheckedItem();
        ExamQuestionBookConfig.ExamQuestionBookConfigGrade checkedGrade = gradeAdapter.getCheckedItem();
        if (version == null || checkedGrade == null) {
            return;
        }
        period = version.period;
        pressVersion = version.version.getName();
        grade = checkedGrade.getName();
        id = checkedGrade.getId();
        submitConfig();
    }

    /**
     * Keeps the period's name beside the version, which alone does not tell which period it came
     * from.
     */
    private static class VersionItem {
        final String period;
        final ExamQuestionBookConfig.ExamQuestionBookConfigPressVersion version;

        VersionItem(String period, ExamQuestionBookConfig.ExamQuestionBookConfigPressVersion version) {
            this.period = period;
            this.version = version;
        }
    }

    private class VersionAdapter extends BookConfigSettingBaseAdapter<VersionItem> {
        VersionAdapter() {
            super(getActivity());
        }

        @Override
        public void onBindViewHolder(SettingItemViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            holder.getNameView().setText(dataList.get(position).version.getName());
            // The position is read at click time, because the holder may have been bound to
            // another position since.
            holder.getNameView().setOnClickListener(v -> checkVersion(holder.getAdapterPosition()));
        }
    }

    private class GradeAdapter extends BookConfigSettingBaseAdapter<ExamQuestionBookConfig.ExamQuestionBookConfigGrade> {
        GradeAdapter() {
            super(getActivity());
        }

        @Override
        public void onBindViewHolder(SettingItemViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            holder.getNameView().setText(dataList.get(position).getName());
            // Checking a grade only redraws the grade grid; the version grid stays as it is.
            holder.getNameView().setOnClickListener(v -> setChecked(holder.getAdapterPosition()));
        }
    }
}
