/*
 * Back-button handler for a title bar: it keeps the activity it is given and finishes it on each
 * left-button click.
 */
package com.allalix.hfs4p.score.activity;

import android.app.Activity;
import android.view.View;

import com.allalix.ui.YxTitleBar;

/**
 * 考试评价页标题栏的返回：关闭该页
 */
public class ExamEvaluationBackListener implements YxTitleBar.OnLeftButtonClickListener {

    private final Activity activity;

    public ExamEvaluationBackListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
