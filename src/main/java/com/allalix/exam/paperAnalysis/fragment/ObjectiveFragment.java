/*
 * Shows a objective question's correct answer next to the user's answer in one styled line. The
 * question bean comes from arguments in onCreate. The root view is cached across view recreation,
 * so the text is built only on first inflation, while view binding is redone each time and
 * released in onDestroyView.
 */
package com.allalix.exam.paperAnalysis.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.allalix.exam.R;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.ui.scrolllayout.ScrollableHelper;
import com.allalix.yxrequest.v3.exam.entity.PaperQuestionDetail.QuestionListBean;

/**
 * 客观题
 */

public class ObjectiveFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer {

    public View rootView;
    /**
     * Read in onCreate from the argument written by newInstance; fillAnswerText expects it and its
     * answer to be non-null.
     */
    public QuestionListBean questionListBean;
    @BindView(R.id.tv_objective_answer)
    TextView mTvObjectiveAnswer;
    public Unbinder unbinder;
    @BindView(R.id.fl_add_note)
    FrameLayout mFlAddNote;
    @BindView(R.id.scrollview)
    ScrollView mScrollview;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        questionListBean = (QuestionListBean) getArguments().getSerializable("questionListBean");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates and fills the answer only once; a recreated view reuses the cached root and its
        // text.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_objective, container, false);
            ButterKnife.bind(this, rootView);
            fillAnswerText();
        }
        // Binds again on every call so the Unbinder released in onDestroyView always matches the
        // current binding.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void fillAnswerText() {
        // The prefix "正确答案是" is 5 characters, so the correct answer spans [5, 5 + answer length).
        // The separator "，我的作答是" is 6 more, so the user's answer starts at answer length + 11.
        // Example: answer "AB" colours 5 to 7, and the user's answer runs from 13 to the end.
        SpannableString ss = new SpannableString(
                "正确答案是" + questionListBean.getAnswer() + "，我的作答是" + questionListBean
                        .getMyAnswer());
        ss.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.g01)), 5,
                questionListBean.getAnswer().length() + 5,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // 1 为错题
        int isWrong = questionListBean.getIsWrong();
        // An isWrong value of 1 colours the user's answer with r01; any other value uses g01, the
        // same as the correct answer.
        if (isWrong == 1) {
            ss.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.r01)),
                    questionListBean.getAnswer().length() + 11, ss.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            ss.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.g01)),
                    questionListBean.getAnswer().length() + 11, ss.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        mTvObjectiveAnswer.setText(ss);

    }



    public static ObjectiveFragment newInstance(QuestionListBean questionListBean) {
        ObjectiveFragment objectiveFragment = new ObjectiveFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("questionListBean", questionListBean);
        objectiveFragment.setArguments(bundle);
        return objectiveFragment;
    }

    @Override
    public View getScrollableView() {
        return mScrollview;
    }



}
