/*
 * Chooses and shows one of four description strings for an exam. The rank type stored in the
 * school config for the exam's class config decides rate mode, and the parent-pay shield flag
 * chooses between the _s and _p text variants. onCreate must read examId from the intent before
 * initDescription runs, because the rank lookup is keyed by it.
 */
package com.allalix.exam.history.view;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.allalix.exam.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.hfs.utils.ShieldUtil;

public class DataClubDescriptionActivity extends BaseActivity {
    public static final String EXAM_ID_KEY = "key_exam_id";

    public String examId;
    public boolean isRateMode;
    public TextView descText;


    private void initDescription() {
        // Any rank type other than 4 counts as rate mode, and rate mode selects the rate_close
        // strings.
        isRateMode = StudentInfoSPCache.getSchoolConfig().getRankType(examId, "config_type_class") != 4;
        descText = findViewById(R.id.tv_exam_des);
        if (ShieldUtil.isParentPayHiddenForClient()) {
            String s;
            if (isRateMode) {
               s = getResources().getString(R.string.tv_exam_rate_close_des_s);
            } else {
                s = getResources().getString(R.string.tv_exam_des_s);
            }
            descText.setText(s);
        } else {
            String s;
            if (isRateMode) {
                s = getResources().getString(R.string.tv_exam_rate_close_des_p);
            } else {
                s = getResources().getString(R.string.tv_exam_des_p);
            }
            descText.setText(s);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dataclub_description);
        examId = getIntent().getStringExtra(EXAM_ID_KEY);
        initDescription();
    }
}
