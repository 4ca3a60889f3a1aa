/*
 * Hosts one configuration fragment chosen by the "key_config_type" intent extra. The book fragment
 * is used for CONFIG_TYPE_BOOK and the knowledge-tree fragment for CONFIG_TYPE_KNOWLEDGE_TREE.
 * Each is built from the subject name and the user config passed in. The title text depends on the
 * same type, and any other type value leaves the container without a fragment.
 */
package com.allalix.hfs.knowledge.examquestion.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.knowledge.R;
import com.allalix.hfs.knowledge.examquestion.fragment.BookConfigSettingFragment;
import com.allalix.hfs.knowledge.examquestion.fragment.KnowledgeTreeConfigSettingFragment;
import com.allalix.yxdnaui.YxTitleBar1b;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionUserConfig;

@Route(path = "/knowledge/ExamQuestionSettingActivity")
public class ExamQuestionSettingActivity extends BaseActivity {

    /**
     * Key for the serialized ExamQuestionUserConfig extra, which is passed unchanged to whichever
     * fragment is created.
     */
    public static final String EXTRA_CONFIG = "key_config";
    public static final int CONFIG_TYPE_BOOK = 1001;
    public static final int CONFIG_TYPE_KNOWLEDGE_TREE = 1002;

    private int configType;
    private String subject;
    private ExamQuestionUserConfig userConfig;
    private YxTitleBar1b titleBar;

    /**
     * Prefixes the subject name to the title for both known types; any other type leaves the title
     * as the layout defines it.
     */
    private void initTitle() {
        titleBar = findViewById(R.id.title);
        if (configType == CONFIG_TYPE_BOOK) {
            titleBar.getTitleView().setText(subject + "教材与年级设置");
        }else if (configType == CONFIG_TYPE_KNOWLEDGE_TREE) {
            titleBar.getTitleView().setText(subject+"教材与年级设置");
        }
    }

    private void initView() {
        initTitle();
        FragmentManager manager = getSupportFragmentManager();
        // After recreation, for example a rotation, the fragment manager restores the earlier
        // fragment. Returning here keeps that one instead of stacking a second copy on top.
        if (manager.findFragmentById(R.id.fragment_container_ll) != null) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        if (configType == CONFIG_TYPE_BOOK) {
            transaction.add(R.id.fragment_container_ll, BookConfigSettingFragment.newInstance(subject,
                    userConfig));
            transaction.commit();
        }else if (configType == CONFIG_TYPE_KNOWLEDGE_TREE) {
            transaction.add(R.id.fragment_container_ll, KnowledgeTreeConfigSettingFragment.newInstance(subject
                    ,userConfig));
            transaction.commit();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_question_setting);
        Intent intent = getIntent();
        configType = intent.getIntExtra("key_config_type", -1);
        subject = intent.getStringExtra("key_subject");
        userConfig = (ExamQuestionUserConfig) intent.getSerializableExtra(EXTRA_CONFIG);
        // A missing type extra reads as -1, and the screen then keeps only its bare layout, with
        // no title text and no fragment.
        if (configType < 0) {
            return;
        }
        initView();
    }
}
