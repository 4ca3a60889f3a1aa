/*
 * Shows the version and textbook settings for one subject inside a fragment. onCreate logs a page
 * event, reads the subject and the serialized ExamQuestionUserConfig from the intent, and passes
 * both to the fragment it adds. The config may be null. The fragment is added only when the
 * container is empty, so recreation keeps the restored instance. The title is the subject followed
 * by a fixed suffix, and its left button runs the listener's default handler and then closes the
 * screen.
 */
package com.allalix.hfs.homework.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.homework.fragment.HomeworkBookSettingFragment;
import com.allalix.hfs.knowledge.R;
import com.allalix.ui.titlebarfactory.ATitleBarFactory;
import com.allalix.ui.titlebarfactory.TitleBarClickListener;
import com.allalix.ui.titlebarfactory.TitleBarType;
import com.allalix.ui.titlebarfactory.YxTitleContainer;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionUserConfig;

public class HomeworkBookSettingActivity extends BaseActivity{

    public static final String KEY_SUBJECT = "key_subject";
    public static final String KEY_CONFIG = "key_config";

    private String subject;
    private ExamQuestionUserConfig userConfig;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logPageEvent("zyds_szjc_self_in");
        setContentView(R.layout.activity_home_work_book_setting);
        Intent intent = getIntent();
        subject = intent.getStringExtra(KEY_SUBJECT);
        // An absent extra yields null, and the fragment receives that null unchanged.
        userConfig = (ExamQuestionUserConfig) intent.getSerializableExtra(KEY_CONFIG);
        initView();
    }

    private void initView() {
        initTitleBar();
        addSettingFragment();
    }

    private void addSettingFragment() {
        FragmentManager manager = getSupportFragmentManager();
        // A fragment that is already present after recreation was restored with its own arguments,
        // so adding another would stack two of them.
        if (manager.findFragmentById(R.id.fragment_container_fl) != null) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.fragment_container_fl, HomeworkBookSettingFragment.newInstance(subject, userConfig));
        transaction.commit();
    }

    private void initTitleBar() {

        YxTitleContainer title = (YxTitleContainer) findViewById(R.id.title);
        title.createFactory(ATitleBarFactory.class, TitleBarType.A_1)
                .setTitle(subject + "版本与教材设置").setClickListener(new TitleBarClickListener(){
            @Override
            public void onLeftClick() {
                // The interface's default behaviour runs before finish, so anything it does still
                // happens while the activity is open.
                TitleBarClickListener.super.onLeftClick();
                finish();
            }
        });
    }
}
