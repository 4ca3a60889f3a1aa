/*
 * Shows a static list of member questions and answers. loadQuestions reads both string arrays,
 * then addQuestionViews inflates one row per question into the container, so loadQuestions must
 * run first.
 */
package com.allalix.hfs4p.membercenter.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allalix.hfs4p.R;
import com.allalix.hfs4p.base.BaseActivity;
import com.allalix.hfs4p.view.TitleView;

public class VipIntroductionActivity extends BaseActivity {

    private TitleView titleView;

    private String[] questions;
    private String[] answers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_intro);
        titleView = (TitleView) findViewById(R.id.title);
        titleView.setLeftButton(R.drawable.nav_button_back2_selector, new VipBackListener(this));
        titleView.setTitle(R.string.common_question);

        loadQuestions();
        addQuestionViews();

    }

    private void addQuestionViews() {
        LayoutInflater inflater = LayoutInflater.from(this);
        ViewGroup container = (ViewGroup) findViewById(R.id.ly_common_question);
        // The loop is bounded by questions, so answers needs at least as many entries; the two are
        // paired by index.
        for(int i=0; i < questions.length ;i++){
            // Passing the container as parent with attachToRoot false applies its layout params;
            // addView then attaches the row.
            View child = inflater.inflate(R.layout.layout_common_question, container ,false);
            TextView tvQuestion = (TextView) child.findViewById(R.id.tv_question);
            TextView tvAnswer = (TextView) child.findViewById(R.id.tv_answer);
            tvQuestion.setText(questions[i]);
            tvAnswer.setText(answers[i]);
            container.addView(child);
        }
    }

    private void loadQuestions() {
        questions = getResources().getStringArray(R.array.member_questions);
        answers = getResources().getStringArray(R.array.member_answers);

    }
}
