/*
 * Pages the student's wrong-question details. With mode MODE_PRACTICE each question gets a
 * practice fragment; with any other mode it gets a review fragment. Only the size of details is
 * used, for the page count, and the fragments receive the subject name and their position.
 */
package com.allalix.exam.error.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.allalix.exam.error.fragment.ErrorItemDetailPracticeFragment;
import com.allalix.exam.error.fragment.ErrorItemDetailReviewStudentFragment;
import com.allalix.exam.error.fragment.ErrorItemDetailStudentFragment;
import com.allalix.yxrequest.wrongItems.entity.WrongDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生端错题详情的分页：练习模式每道错题一页练习页，复习模式一页复习页
 */
public class ErrorItemDetailStudentPagerAdapter extends FragmentStatePagerAdapter {

    private final int mode;
    private final String subjectName;
    private List<WrongDetail> details = new ArrayList<>();

    public ErrorItemDetailStudentPagerAdapter(FragmentManager fm, int mode, String subjectName) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.mode = mode;
        this.subjectName = subjectName;
    }

    public void setData(List<WrongDetail> details) {
        // Null becomes an empty list so getCount returns 0. notifyDataSetChanged then rebuilds the
        // pages, because getItemPosition answers POSITION_NONE.
        this.details = details == null ? new ArrayList<>() : details;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        if (mode == ErrorItemDetailStudentFragment.MODE_PRACTICE) {
            return ErrorItemDetailPracticeFragment.newInstance(subjectName, position);
        }
        return ErrorItemDetailReviewStudentFragment.newInstance(subjectName, position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every existing page is dropped and recreated on each data change, so no page keeps
        // showing a question from before the change.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return details.size();
    }
}
