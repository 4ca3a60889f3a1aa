/*
 * A vertical LinearLayout that builds three centred text lines in code, without a layout file:
 * title, question count and score. setData fills them from a list of questions; the count is the
 * list size and the score line comes from sums over that list.
 */
package com.allalix.exam.lostAnalysis.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.v3.exam.entity.ExamPaperQuestionLostAnalysis;

import java.util.List;

/**
 * One difficulty level of a paper: its name, how many questions it holds and, where the school shows
 * scores, the points got of the level's full marks.
 */
public class DifficultyItemView extends LinearLayout {
    private final TextView titleTv;
    private final TextView countTv;
    private final TextView scoreTv;

    public DifficultyItemView(Context context) {
        this(context, null);
    }

    public DifficultyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        titleTv = addText(context, 14);
        countTv = addText(context, 12);
        scoreTv = addText(context, 12);
    }

    private TextView addText(Context context, int sp) {
        TextView tv = new TextView(context);
        tv.setTextSize(sp);
        tv.setTextColor(0xff333333);
        tv.setGravity(Gravity.CENTER);
        addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return tv;
    }

    public void setData(List<ExamPaperQuestionLostAnalysis.ExamPaperQuestion> questions, String title, boolean showScore) {
        titleTv.setText(title);
        // A null list counts as zero questions, which also hides the score line below.
        int count = questions == null ? 0 : questions.size();
        countTv.setText(count + "题");
        float score = 0;
        float manfen = 0;
        // The sums are floats. For example, questions scoring 3 of 5 and 4.5 of 5 give 7.5 and 10,
        // which are shown through CommonUtils.formatNumber as score/full.
        if (questions != null) {
            for (ExamPaperQuestionLostAnalysis.ExamPaperQuestion question : questions) {
                score += question.getScore();
                manfen += question.getManfen();
            }
        }
        scoreTv.setText(CommonUtils.formatNumber(score) + "/" + CommonUtils.formatNumber(manfen) + "分");
        // The score line appears only when showScore is set and the level has at least one
        // question, so an empty level shows just its title and 0题.
        scoreTv.setVisibility(showScore && count > 0 ? VISIBLE : GONE);
    }
}
