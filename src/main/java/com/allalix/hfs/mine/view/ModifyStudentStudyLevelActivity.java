/*
 * Lets the user pick the student's study level from five fixed choices and save it to the profile.
 * StudyLevelAdapter shows each level's name and description and checks the box of its selected
 * value, which starts from MembershipHelper. A tap on a level other than the stored one moves the
 * check mark and sends a CustomProfileReq through ProfilePresenter. onSaveSuccess then writes the
 * level to MembershipHelper and closes the screen, posting no event.
 */
package com.allalix.hfs.mine.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.allalix.hfs.MembershipHelper;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.mine.contract.callback.ProfileCallback;
import com.allalix.hfs.mine.presenter.ProfilePresenter;
import com.allalix.hfs.student.Student;
import com.allalix.yxrequest.userCenter.request.CustomProfileReq;

import java.util.ArrayList;

public class ModifyStudentStudyLevelActivity extends BaseActivity implements ProfileCallback {

    private RecyclerView recyclerView;

    StudyLevelAdapter studyLevelAdapter;
    /**
     * Level last sent in a request, read back by onSaveSuccess.
     */
    int studyLevel;

    ProfilePresenter presenter = new ProfilePresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifystudent_studylevel);
        setTitle(R.id.title);
        recyclerView = (RecyclerView) findViewById(R.id.lv_content);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        studyLevelAdapter = new StudyLevelAdapter(this);
        recyclerView.setAdapter(studyLevelAdapter);

        // A tap is compared with the stored level, so a tap on the stored level sends no request
        // and a level that failed to save can be tapped again.
        studyLevelAdapter.setOnItemClickListener((view, position) -> {
            // only save when the tapped level differs from the stored one
            int tappedLevel = (Integer) studyLevelAdapter.getItem(position);
            if (tappedLevel != MembershipHelper.getStudyLevel()) {
                // The boolean result is ignored here, since the guard above compares against the
                // stored level rather than the adapter's selection.
                studyLevelAdapter.selectPosition(position);
                studyLevel = tappedLevel;
                CustomProfileReq req = new CustomProfileReq();
                req.setStudyLevel(studyLevel);
                presenter.updateProfile(req);
            }
        });
    }


    @Override
    public void onSaveSuccess() {
        // MembershipHelper changes only after the save succeeds; until then the click guard still
        // compares taps with the old value.
        MembershipHelper.setStudyLevel(studyLevel);
        finish();
    }

    public class StudyLevelAdapter extends BaseRecyclerAdapter {

        /**
         * Level value of the checked row, starting from MembershipHelper's stored level; a stored
         * value that is not in the list leaves every row unchecked.
         */
        private int selectedLevel;

        public StudyLevelAdapter(Context context) {
            super(context);
            // Positions follow insertion order: position 0 is XUEBA's value and position 4 is
            // JICHUBORUO's.
            this.mDataList = new ArrayList<>();
            mDataList.add(Student.StudyLevel.XUEBA.getValue());
            mDataList.add(Student.StudyLevel.YOUXIU.getValue());
            mDataList.add(Student.StudyLevel.ZHONGDENG.getValue());
            mDataList.add(Student.StudyLevel.DAITIGAO.getValue());
            mDataList.add(Student.StudyLevel.JICHUBORUO.getValue());
            selectedLevel = MembershipHelper.getStudyLevel();
        }

        public boolean selectPosition(int position) {
            return setSelectedLevel((Integer) mDataList.get(position));
        }

        /**
         * The same level returns false with no redraw. A new level is stored and all rows are
         * rebound so the check mark follows it.
         */
        public boolean setSelectedLevel(int level) {
            if (selectedLevel == level) {
                return false;
            }
            selectedLevel = level;
            notifyDataSetChanged();
            return true;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public StudyLevelViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new StudyLevelViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_study_level, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder builds every holder through
            // createItemViewHolder.
            bindItemViewHolder((StudyLevelViewHolder) holder, position);
        }

        public void bindItemViewHolder(StudyLevelViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // Name and description both come from Student.StudyLevel lookups keyed by the row's
            // level value.
            holder.titleView.setText(Student.StudyLevel.getStudyLevelName((Integer) mDataList.get(position)));
            holder.desView.setText(Student.StudyLevel.getStudyLevelDes((Integer) mDataList.get(position)));
            // Set in both branches so a recycled holder does not carry over the previous row's
            // check state.
            if (selectedLevel == (Integer) mDataList.get(position)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        }


        public class StudyLevelViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private TextView desView;
            private CheckBox checkBox;

            public StudyLevelViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_study_level_title);
                desView = (TextView) itemView.findViewById(R.id.tv_study_level_des);
                checkBox = (CheckBox) itemView.findViewById(R.id.cb_item_learning_level);
            }
        }
    }

}
