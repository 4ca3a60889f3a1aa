/*
 * Builds one QuestionDetailFragment per question for a fragment pager, packing the question's id,
 * block, description, first type and difficulty into the fragment's arguments. setData swaps the
 * list and notifies. Since getItemPosition always returns POSITION_NONE, every page is rebuilt
 * after a swap.
 */
package com.allalix.hfs.knowledge.exampaper.adapter;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.allalix.hfs.knowledge.examquestion.fragment.QuestionDetailFragment;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperQuestionList;

import java.io.Serializable;
import java.util.List;

public class ExamPaperQuestionDetailViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<ExamPaperQuestionList.ExamPaperQuestion> questions;

    private Context context;

    public ExamPaperQuestionDetailViewPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        if (questions == null || questions.size() == 0) {
            return 0;
        }
        return questions.size();
    }

    /**
     * Returns null only when the list is null or empty; in that case getCount is 0, so the pager
     * does not ask for an item.
     */
    @Override
    public Fragment getItem(int position) {
        if (questions == null || questions.size() == 0) {
            return null;
        }

        ExamPaperQuestionList.ExamPaperQuestion question = questions.get(position);

        Bundle bundle = new Bundle();
        bundle.putLong("key_question_id", question.getId());
        bundle.putSerializable("key_question_block", question.getBlocks());
        // The cast requires the runtime description list to be serializable.
        bundle.putSerializable("key_question_description", (Serializable) question.getDescription());
        // Only the first type is passed on, so the block must be non-null and its type list must
        // have at least one entry.
        bundle.putString("key_question_type", question.getBlocks().getTypes().get(0));
        bundle.putInt("key_question_difficulty", question.getDifficulty());

        return QuestionDetailFragment.newInstance(bundle);
    }

    public void setData(List<ExamPaperQuestionList.ExamPaperQuestion> questions) {
        this.questions = questions;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
