/*
 * Fragment pager with one page per SubjectPractice, each built by
 * PracticeHistorySubjectFragment.newInstance with the shared showDetail flag. setData stores the
 * list after ListUtils.removeNulls, or an empty list for null, and then notifies the pager so
 * every page is rebuilt. Page titles are the subject names.
 */
package com.allalix.hfs.raise.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.allalix.hfs.raise.fragment.PracticeHistorySubjectFragment;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.enums.Subject;
import com.allalix.yxrequest.raise.entity.SubjectPractice;

import java.util.Collections;
import java.util.List;

public class PracticeHistoryPaperAdapter extends FragmentStatePagerAdapter {
    /**
     * Passed unchanged to every page fragment.
     */
    public boolean showDetail;
    /**
     * Null until setData runs, and getCount reports 0 in that state.
     */
    public List<SubjectPractice> subjectPractices;

    public PracticeHistoryPaperAdapter(FragmentManager fragmentManager, boolean showDetail) {
        super(fragmentManager);
        this.showDetail = showDetail;
    }

    @Override
    public Fragment getItem(int position) {
        List<SubjectPractice> list = this.subjectPractices;
        // Returns null when no data has been set or the list is empty.
        if (list == null || list.size() == 0) {
            return null;
        }
        return PracticeHistorySubjectFragment.newInstance(this.subjectPractices.get(position), this.showDetail);
    }

    @Override
    public int getCount() {
        List<SubjectPractice> list = this.subjectPractices;
        return list == null ? 0 : list.size();
    }

    // POSITION_NONE, so every page is rebuilt on notifyDataSetChanged()
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Assumes the list is set and `position` is in range; there is no null or bounds check.
        return Subject.getSubjectName(this.subjectPractices.get(position).getSubject());
    }

    public void setData(List<SubjectPractice> list) {
        if (list != null) {
            this.subjectPractices = ListUtils.removeNulls(list);
        } else {
            // Null input becomes an empty list, so getCount returns 0 instead of failing.
            this.subjectPractices = Collections.EMPTY_LIST;
        }
        notifyDataSetChanged();
    }
}
