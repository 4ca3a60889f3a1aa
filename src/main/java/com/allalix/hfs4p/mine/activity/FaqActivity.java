/*
 * Builds a static list of questions and answers from two string-array resources, inflating one row
 * per question and appending it to a container. onCreate sets the layout, loads the arrays, then
 * builds the rows, so initData must run before initView.
 */
package com.allalix.hfs4p.mine.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs4p.R;

public class FaqActivity extends BaseActivity {

    public String[] questions;
    public String[] answers;

    private void initData() {
        questions = getResources().getStringArray(R.array.faq_questions);
        answers = getResources().getStringArray(R.array.faq_answers);
    }

    private void initView() {
        // 单独的问答意见
        final LayoutInflater inflater = LayoutInflater.from(this);
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.ly_common_question);
        // Counts by questions; answers is read at the same index, so it needs at least as many
        // entries.
        for (int i = 0; i < questions.length; ++i) {
            View contentView = inflater.inflate(
                    R.layout.layout_common_question, viewGroup, false);
            TextView questionTxt = (TextView) contentView
                    .findViewById(R.id.tv_question);
            TextView answerTxt = (TextView) contentView
                    .findViewById(R.id.tv_answer);
            questionTxt.setText(questions[i]);
            answerTxt.setText(answers[i]);

            viewGroup.addView(contentView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must hold the ly_common_question container that initView fills.
        setContentView(R.layout.activity_vip_intro);
        initData();
        initView();
    }
}
