/*
 * Supplies one RaiseBookQuestionDetailFragment per question to a ViewPager, building each page
 * from raiseBookName and the question at that index. setData swaps the list, and because
 * getItemPosition reports every page as gone, the pager rebuilds all pages on refresh instead of
 * keeping stale ones.
 */
package com.allalix.hfs.knowledge.raisebook.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.allalix.hfs.knowledge.raisebook.fragment.RaiseBookQuestionDetailFragment;
import com.allalix.yxrequest.tikuApi.entity.RaiseBookExamPaperQuestionList;

import java.util.List;

public class RaiseBookQuestionDetailViewPagerAdapter extends FragmentStatePagerAdapter {

    public Context context;

    public List<RaiseBookExamPaperQuestionList.ExamPaperQuestion> questions;

    public String raiseBookName;

    public RaiseBookQuestionDetailViewPagerAdapter(Context context, @NonNull FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    public void setRaiseBookName(String raiseBookName) {
        this.raiseBookName = raiseBookName;
    }

    @Override
    public int getCount() {
        if (questions == null || questions.size() == 0) {
            return 0;
        }
        return questions.size();
    }

    @Override
    public Fragment getItem(int position) {
        // getCount is 0 in this case, so the pager does not normally ask for a page here.
        if (questions == null || questions.size() == 0) {
            return null;
        }
        // The name is fixed into each fragment when it is created, so setRaiseBookName has to run
        // before the pages are built.
        return RaiseBookQuestionDetailFragment.newInstance(raiseBookName,
                questions.get(position));
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    public void setData(List<RaiseBookExamPaperQuestionList.ExamPaperQuestion> contentList) {
        this.questions = contentList;
        notifyDataSetChanged();
    }

}
