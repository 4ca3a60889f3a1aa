/*
 * Pages the parent's wrong-question details, with one review fragment per question. details only
 * sets the page count; each fragment gets just the subject name and its position.
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps every page except the visible one below RESUMED.
 */
package com.allalix.exam.error.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.allalix.exam.error.fragment.ErrorItemDetailReviewParentFragment;
import com.allalix.yxrequest.wrongItems.entity.WrongDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 家长端错题详情的分页：每道错题一页复习页
 */
public class ErrorItemDetailParentPagerAdapter extends FragmentStatePagerAdapter {

    private final String subjectName;
    private List<WrongDetail> details = new ArrayList<>();

    public ErrorItemDetailParentPagerAdapter(FragmentManager fm, String subjectName) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.subjectName = subjectName;
    }

    public void setData(List<WrongDetail> details) {
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.details = details == null ? new ArrayList<>() : details;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return ErrorItemDetailReviewParentFragment.newInstance(subjectName, position);
    }

    @Override
    public int getItemPosition(Object object) {
        // 数据刷新后重建各页，让每页重新读取它位置上的错题
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return details.size();
    }
}
