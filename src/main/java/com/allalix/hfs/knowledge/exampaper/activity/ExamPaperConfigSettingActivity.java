/*
 * Hosts ExamPaperConfigSettingFragment in R.id.fragment_container_ll and is reachable through the
 * ARouter path below. The fragment receives the subject name, user config and period taken from
 * the intent. When a non-null ExamPaperUserConfig is passed, its own period replaces the
 * EXTRA_PERIOD extra.
 */
package com.allalix.hfs.knowledge.exampaper.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.knowledge.R;
import com.allalix.hfs.knowledge.exampaper.fragment.ExamPaperConfigSettingFragment;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperUserConfig;

@Route(path = "/knowledge/ExamPaperConfigSettingActivity")
public class ExamPaperConfigSettingActivity extends BaseActivity {
    private ExamPaperConfigSettingFragment settingFragment;
    private String subjectName;
    private ExamPaperUserConfig userConfig;
    private String period;
    public static final String EXTRA_CONFIG = "key_config";
    public static final String EXTRA_PERIOD = "key_period";

    private void initView() {
        FragmentManager fm = getSupportFragmentManager();
        // If the container already holds a setting fragment, as when the FragmentManager restores
        // one after recreation, it is reused rather than a second one being added.
        if (fm.findFragmentById(R.id.fragment_container_ll) instanceof ExamPaperConfigSettingFragment) {
            settingFragment = (ExamPaperConfigSettingFragment) fm.findFragmentById(R.id.fragment_container_ll);
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        // The arguments come from the fields filled in onCreate, so initView must run after the
        // intent is read.
        settingFragment = ExamPaperConfigSettingFragment.newInstance(subjectName,
                userConfig, period);
        ft.add(R.id.fragment_container_ll, settingFragment);
        ft.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exam_paper_config_setting);
        Intent intent = getIntent();
        // The subject name uses a literal key, not one of the public EXTRA constants.
        subjectName = intent.getStringExtra("key_subject_name");
        userConfig = (ExamPaperUserConfig) intent.getSerializableExtra(EXTRA_CONFIG);
        period = intent.getStringExtra(EXTRA_PERIOD);
        // The config's period wins over the EXTRA_PERIOD extra whenever a config is present, even
        // when the config's period is null.
        if (userConfig != null) {
            period = userConfig.getPeriod();
        }

        initView();

    }
}
