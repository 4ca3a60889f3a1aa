/*
 * Shows a fixed legend of evaluation medals in two lists. Each grade-beat-rate level gets a medal,
 * one shared label and a percentage band, and each progress level gets a medal, a description and
 * a rank-change band. All content comes from the parallel arrays below: onCreate inflates one item
 * row per entry and appends it to the matching container, so the screen holds six rate rows and
 * five progress rows.
 */
package com.allalix.hfs4p.score.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allalix.hfs4p.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.ui.YxTitleBar;

/**
 * 考试评价活动
 */
public class ExamEvaluationActivity extends BaseActivity {

    /**
     * Entry i is the medal for rateRange band i, so the two arrays must keep the same length and
     * order. The loop is bounded by rateRange, so a shorter icon array would index past its end
     * and a reordered one would pair icons with the wrong band.
     */
    private int rateMedalIcons[] = new int[]{R.drawable.icon_medal_a_64, R.drawable.icon_medal_b_64, R.drawable.icon_medal_c_64, R.drawable.icon_medal_d_64, R.drawable.icon_medal_fighting_64, R.drawable.icon_medal_attention_64};
    /**
     * Read with the same index as progressRange and progressDescription. All three hold five
     * entries, and the loop is bounded by progressRange.
     */
    private int progressMedalIcons[] = new int[]{R.drawable.icon_medal_gold_64, R.drawable.icon_medal_silver_64, R.drawable.icon_medal_bronze_64, R.drawable.icon_medal_comeon_64, R.drawable.icon_medal_notice_64};
    private String[] rateRange = new String[]{"90%-100%", "80%-90%", "65%-80%", "50%-65%", "20%-50%", "0%-20%"};
    private String[] progressRange = new String[]{"15名以上", "10-14名", "5-9名", "负4-4名", "负5名及以上"};
    private String[] progressDescription = new String[]{"一鸣惊人，班级内进步", "刮目相看，班级内进步", "进步可喜，班级内进步", "保持水平，班级内进步", "需要重视，班级内进步"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_evaluation);
        YxTitleBar titleBar = (YxTitleBar) findViewById(R.id.title);
        titleBar.setOnLeftButtonClickListener(new ExamEvaluationBackListener(this));

        LinearLayout llScore = (LinearLayout) findViewById(R.id.ll_score_medal);
        LinearLayout llRank = (LinearLayout) findViewById(R.id.ll_progress_medal);
        LayoutInflater inflater = LayoutInflater.from(this);

        for (int i = 0; i < rateRange.length; i++) {
            // Inflating against the container with attachToRoot false gives the row the
            // container's layout params without adding it, which leaves the single add to the
            // addView call below.
            View view = inflater.inflate(R.layout.item_exam_evaluation, llScore, false);
            ImageView ivMeda = (ImageView) view.findViewById(R.id.iv_medal);
            TextView tvMedalName = (TextView) view.findViewById(R.id.tv_medal_name);
            TextView tvMedalContent = (TextView) view.findViewById(R.id.tv_medal_content);

            ivMeda.setImageResource(rateMedalIcons[i]);
            tvMedalName.setText("年级击败率");
            tvMedalContent.setText(rateRange[i]);

            llScore.addView(view);
        }

        for (int i = 0; i < progressRange.length; i++) {
            View view = inflater.inflate(R.layout.item_exam_evaluation, llRank, false);
            ImageView ivMeda = (ImageView) view.findViewById(R.id.iv_medal);
            TextView tvMedalName = (TextView) view.findViewById(R.id.tv_medal_name);
            TextView tvMedalContent = (TextView) view.findViewById(R.id.tv_medal_content);

            ivMeda.setImageResource(progressMedalIcons[i]);
            tvMedalName.setText(progressDescription[i]);
            tvMedalContent.setText(progressRange[i]);

            llRank.addView(view);
        }

    }

}
