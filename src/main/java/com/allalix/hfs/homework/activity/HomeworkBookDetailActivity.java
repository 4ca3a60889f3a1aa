/*
 * Hosts the book-detail fragment for one subject under a title bar whose right text opens the
 * settings screen. onCreate reads the subject, sets the title and adds the fragment unless the
 * container already holds one. updateConfig is public and keeps the title bar and a lazily created
 * ExamQuestionUserConfig in step with the values it is given. openSettings sends that config to
 * the settings screen, and it stays null until updateConfig is first called. When settings return
 * RESULT_OK, the fragment is told to reload.
 */
package com.allalix.hfs.homework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.homework.fragment.HomeworkBookDetailFragment;
import com.allalix.hfs.knowledge.R;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.yxdnaui.YxTitleBar3a;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionUserConfig;

public class HomeworkBookDetailActivity extends BaseActivity{
    public static final String KEY_SUBJECT = "key_subject";
    private YxTitleBar3a titleBar;
    private String subject;
    private HomeworkBookDetailFragment fragment;
    private static final int REQUEST_CODE_SETTING = 1001;
    private ExamQuestionUserConfig userConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_work_book_detail);
        subject = getIntent().getStringExtra(KEY_SUBJECT);
        initView();
        addFragment();
    }

    private void addFragment() {
        FragmentManager manager = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the fragment, so the existing
        // one is reused instead of adding a second copy.
        fragment = (HomeworkBookDetailFragment) manager.findFragmentById(R.id.fragment_container_fl);
        if (fragment != null) {
            return;
        }
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragment = HomeworkBookDetailFragment.newInstance(subject);
        fragmentTransaction.add(R.id.fragment_container_fl, fragment);
        fragmentTransaction.commit();
    }

    private void initView() {
        initTitleBar();
    }

    private void initTitleBar() {

        titleBar = (YxTitleBar3a) findViewById(R.id.title);

        titleBar.getTitleView().setText(subject);
        TextView rightTitleTView = titleBar.getRightTitleView();
        rightTitleTView.setMaxEms(8);
        // Truncating at the start keeps the end of the press and grade text visible within the
        // 8-em limit.
        rightTitleTView.setEllipsize(TextUtils.TruncateAt.START);
        rightTitleTView.setOnClickListener((View v) -> openSettings());
    }

    private void openSettings() {
        UmengEvent.onEvent(this, "kb_zyds_sx_Bjcsz");
        Intent intent = new Intent(this, HomeworkBookSettingActivity.class);
        intent.putExtra(HomeworkBookSettingActivity.KEY_SUBJECT, subject);
        szjcSubject(subject);
        // This is null if updateConfig has not run yet; the settings screen then reads a null
        // config.
        intent.putExtra(HomeworkBookSettingActivity.KEY_CONFIG, userConfig);
        startActivityForResult(intent, REQUEST_CODE_SETTING);
    }

    public void updateConfig(String subject, String period, String press, String grade) {
        titleBar.getTitleView().setText(subject);
        // Press and grade are joined with no separator.
        titleBar.getRightTitleView().setText(press + grade);
        if (userConfig == null) {
            userConfig = new ExamQuestionUserConfig();
        }
        userConfig.setSubject(subject);
        userConfig.setPeriod(period);
        userConfig.setPressVersion(press);
        userConfig.setGrade(grade);
        // The type is always set to "book", whatever values are passed.
        userConfig.setType("book");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions must hold. The fragment field was set in onCreate through addFragment,
        // so it is non-null here.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SETTING) {
            fragment.reload();
        }
    }

    public static void szjcSubject(String subject) {}

}
