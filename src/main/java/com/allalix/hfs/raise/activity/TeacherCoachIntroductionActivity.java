/*
 * Shows an introduction text built from one format string, whose inserted clause depends on
 * ShieldUtil.isParentPayHiddenForClient.
 */
package com.allalix.hfs.raise.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.utils.ShieldUtil;

public class TeacherCoachIntroductionActivity extends BaseActivity {

    public TextView introductionView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitleBar(R.layout.activity_teacher_coach_introduction, R.id.title);
        introductionView = (TextView) findViewById(R.id.tv_introduce);
        // When hidden, the same string is formatted with an empty argument, so the extra clause is
        // left out of the text.
        if (ShieldUtil.isParentPayHiddenForClient()) {
            introductionView.setText(getString(R.string.teacher_coach_introduction_02, ""));
        } else {
            String introduction = getString(R.string.teacher_coach_introduction_02,
                    "，与用户是否为会员无关");
            introductionView.setText(introduction);
        }
        setEventId("lx_zysm_self_in");
    }
}
