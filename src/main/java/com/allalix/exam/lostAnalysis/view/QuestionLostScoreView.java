/*
 * A vertical LinearLayout with 12dp padding and three full-width texts built in code. The group
 * title and the instruction are set from string resources, and the third text is a multi-line
 * question list. setQuestionList rebuilds that list text from scratch on each call, one line per
 * question.
 */
package com.allalix.exam.lostAnalysis.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.v3.exam.entity.ExamPaperQuestionLostAnalysis;

import java.util.List;

/**
 * One group of a paper's questions (scored, lost, can raise): the group's name, what it means and its
 * questions with the points got of full marks.
 */
public class QuestionLostScoreView extends LinearLayout {
    private final TextView typeTitleTv;
    private final TextView instructionTv;
    private final TextView questionsTv;

    public QuestionLostScoreView(Context context) {
        this(context, null);
    }

    public QuestionLostScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = CommonUtils.dp2px(12);
        setPadding(padding, padding, padding, padding);
        typeTitleTv = addText(context, 15, 0xff333333);
        instructionTv = addText(context, 12, 0xff999999);
        questionsTv = addText(context, 14, 0xff333333);
    }

    private TextView addText(Context context, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setTextSize(sp);
        tv.setTextColor(color);
        addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return tv;
    }

    public void setQuestionList(List<ExamPaperQuestionLostAnalysis.ExamPaperQuestion> questions) {
        StringBuilder text = new StringBuilder();
        // questions must not be null, because the loop dereferences it directly; an empty list
        // leaves the text blank.
        for (ExamPaperQuestionLostAnalysis.ExamPaperQuestion question : questions) {
            // A newline goes before every question except the first, so two questions give two
            // lines and no trailing break.
            if (text.length() > 0) {
                text.append("\n");
            }
            // Each line is the question name, a full-width colon, then score/full through
            // formatNumber, ending with the 分 suffix.
            text.append(question.getName()).append("：").append(CommonUtils.formatNumber(question.getScore()))
                    .append("/").append(CommonUtils.formatNumber(question.getManfen())).append("分");
        }
        questionsTv.setText(text);
    }

    public void setTypeTitle(@StringRes int resId) {
        typeTitleTv.setText(resId);
    }

    public void setInstruction(@StringRes int resId) {
        instructionTv.setText(resId);
    }
}
