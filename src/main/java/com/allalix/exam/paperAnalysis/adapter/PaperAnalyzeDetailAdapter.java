/*
 * Feeds a pager one PaperAnalyzeDetailFragment per question, passing each fragment the exam id,
 * paper id and show flag given at construction. The question list starts out null, so the pager
 * has no pages until setData supplies a list and notifies the change.
 */
package com.allalix.exam.paperAnalysis.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.allalix.exam.paperAnalysis.fragment.PaperAnalyzeDetailFragment;
import com.allalix.yxrequest.v3.exam.entity.PaperQuestionDetail.QuestionListBean;

import java.util.List;

public class PaperAnalyzeDetailAdapter extends FragmentStatePagerAdapter {

    public Context              context;
    public List<QuestionListBean> questions;
    public boolean show;
    public String examId;
    public String paperId;

    public PaperAnalyzeDetailAdapter(FragmentManager fm, Context context, String examId, String paperId, boolean show) {
        super(fm);
        this.context = context;
        this.show = show;
        this.examId = examId;
        this.paperId = paperId;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero pages.
        int count  = 0;
        if (questions != null && questions.size() > 0) {
            count = questions.size();
        }
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        if (questions != null && questions.size() > 0) {
            return PaperAnalyzeDetailFragment.newInstance(questions.get(position), examId, paperId, show);
        }
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes every existing page count as removed, so after setData
        // each page is rebuilt from the new list instead of keeping old fragments.
        return POSITION_NONE;
    }

    public void setData(List<QuestionListBean> questions) {
        this.questions = questions;
        notifyDataSetChanged();
    }
}
