/*
 * Lets the user pick the student's grade from a fixed list and save it to the profile.
 * GradeAdapter shows ten grade values and checks the box of the one equal to its selection, which
 * starts from MembershipHelper. A tap that changes that selection sends a CustomProfileReq through
 * ProfilePresenter. onSaveSuccess then stores the grade locally, posts a ReBindStudentInfoEvent
 * and closes the screen.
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
import com.allalix.hfs.event.ReBindStudentInfoEvent;
import com.allalix.hfs.mine.contract.callback.ProfileCallback;
import com.allalix.hfs.mine.presenter.ProfilePresenter;
import com.allalix.hfs.student.Student;
import com.allalix.yxrequest.userCenter.request.CustomProfileReq;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

@com.a.a.f(b = "mine/ModifyStudentGradeActivity")
public class ModifyStudentGradeActivity extends BaseActivity implements ProfileCallback {

    private RecyclerView recyclerView;

    GradeAdapter gradeAdapter;
    /**
     * Grade last sent in a request; onSaveSuccess reads it, so it must be set before updateProfile
     * is called.
     */
    int grade;

    ProfilePresenter presenter = new ProfilePresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifystudent_grade);
        setTitle(R.id.title);
        recyclerView = (RecyclerView) findViewById(R.id.lv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        gradeAdapter = new GradeAdapter(this);
        recyclerView.setAdapter(gradeAdapter);

        // The adapter's selection moves before the request goes out, so the check mark changes at
        // once rather than after the save succeeds.
        gradeAdapter.setOnItemClickListener((view, position) -> {
            // only save when the selection actually changed
            if (gradeAdapter.selectPosition(position)) {
                grade = (Integer) gradeAdapter.getItem(position);
                CustomProfileReq req = new CustomProfileReq();
                req.setGrade(grade);
                presenter.updateProfile(req);
            }
        });
    }


    @Override
    public void onSaveSuccess() {
        // The local store changes only after the save succeeds, and the event is tagged with
        // "grade" for its receivers.
        MembershipHelper.setGrade(grade);
        EventBus.getDefault().post(new ReBindStudentInfoEvent("grade"));
        finish();
    }

    public class GradeAdapter extends BaseRecyclerAdapter {

        /**
         * Grade value of the checked row, not a row index; if MembershipHelper holds a value that
         * is not in the list, no row is checked.
         */
        private int selectedGrade;

        public GradeAdapter(Context context) {
            super(context);
            // Row order is fixed here, and position N maps to the Nth value added: position 0 is
            // XIAOXUE's value and position 9 is OTHER's.
            mDataList = new ArrayList<>();
            mDataList.add(Student.Grade.XIAOXUE.getValue());
            mDataList.add(Student.Grade.CHUYI.getValue());
            mDataList.add(Student.Grade.CHUER.getValue());
            mDataList.add(Student.Grade.CHUSAN.getValue());
            mDataList.add(Student.Grade.GAOYI.getValue());
            mDataList.add(Student.Grade.GAOER_WEN.getValue());
            mDataList.add(Student.Grade.GAOER_LI.getValue());
            mDataList.add(Student.Grade.GAOSAN_WEN.getValue());
            mDataList.add(Student.Grade.GAOSAN_LI.getValue());
            mDataList.add(Student.Grade.OTHER.getValue());
            selectedGrade = MembershipHelper.getGrade();
        }

        public boolean selectPosition(int position) {
            return setSelectedGrade((Integer) mDataList.get(position));
        }

        /**
         * Returns false and leaves the list untouched when grade equals the current selection.
         * Otherwise it stores the grade and rebinds every row, so the old check mark clears and
         * the new one appears.
         */
        public boolean setSelectedGrade(int grade) {
            if (selectedGrade == grade) {
                return false;
            }
            selectedGrade = grade;
            notifyDataSetChanged();
            return true;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public GradeViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new GradeViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_studysection, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder builds every holder through
            // createItemViewHolder.
            bindItemViewHolder((GradeViewHolder) holder, position);
        }

        public void bindItemViewHolder(GradeViewHolder holder, int position) {
            // The base adapter's binding runs before the row's own fields are filled in.
            super.onBindViewHolder(holder, position);
            holder.gradeNameView.setText(Student.Grade.getGradeName((Integer) mDataList.get(position)));
            // Both branches set the check box because holders are recycled; a reused holder would
            // otherwise keep the checked state of the row it last showed.
            if (selectedGrade == (Integer) mDataList.get(position)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        }



        public class GradeViewHolder extends RecyclerView.ViewHolder {
            private TextView gradeNameView;
            private CheckBox checkBox;

            public GradeViewHolder(View itemView) {
                super(itemView);
                gradeNameView = (TextView) itemView.findViewById(R.id.tv_item_learning_level);
                checkBox = (CheckBox) itemView.findViewById(R.id.cb_item_learning_level);
            }
        }
    }

}
