/*
 * Shows one question's detail in a QuestionDetailFragment, with an error-report action in the
 * title bar. The question arrives either as a whole serialized KbQuestionDetail or as a bare id.
 * With a whole object, its blocks, difficulty, description and type are copied into the fragment
 * arguments. In both cases the resolved id goes into the arguments and to the report screen.
 */
package com.allalix.hfs.knowledge.examquestion.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.hfs.knowledge.R;
import com.allalix.hfs.knowledge.examquestion.fragment.QuestionDetailFragment;
import com.allalix.yxdnaui.YxTitleBar3a;
import com.allalix.yxrequest.tikuApi.entity.KbQuestionDetail;

import java.io.Serializable;

@Route(path = "/knowledge/KnowledgePointQuestionDetailActivity")
public class KnowledgePointQuestionDetailActivity extends BaseActivity {
    public static final String EXTRA_QUESTION = "key_question";
    private YxTitleBar3a titleBar;
    private KbQuestionDetail question;
    private long questionId;

    private void initView() {
        titleBar = (YxTitleBar3a) findViewById(R.id.title);
        // Tapping the right title view opens CheckErrorActivity with questionId. The field is read
        // at tap time, and by then onCreate has set it.
        titleBar.getRightTitleView().setOnClickListener(v -> {
            Intent intent = new Intent(KnowledgePointQuestionDetailActivity.this,
                    CheckErrorActivity.class);
            intent.putExtra(CheckErrorActivity.EXTRA_RESOURCE_ID, questionId);
            startActivity(intent);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_point_question_detail);
        Intent intent = getIntent();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Bundle arguments = new Bundle();
        // With a full question object, its parts are packed under separate argument keys and its
        // id is taken from the object. Otherwise only "key_question_id" is read, which defaults to
        // 0.
        if (intent.getSerializableExtra(EXTRA_QUESTION) != null) {
            question = (KbQuestionDetail) intent.getSerializableExtra(EXTRA_QUESTION);
            arguments.putSerializable("key_question_block", question.getBlocks());
            arguments.putInt("key_question_difficulty", question.getDifficulty());
            arguments.putSerializable("key_question_description", (Serializable) question.getDescription());
            arguments.putString("key_question_type", question.getType());
            questionId = question.getId();
        } else {
            questionId = getIntent().getLongExtra("key_question_id", 0L);
        }
        // initView runs after questionId is resolved, though the click listener reads the field
        // only when tapped.
        initView();
        arguments.putLong("key_question_id",
                questionId);
        // On recreation the restored fragment is kept and no second one is added; the transaction
        // is still committed, and in that case it is empty.
        if (manager.findFragmentById(R.id.fragment_container_ll) == null) {
            transaction.add(R.id.fragment_container_ll, QuestionDetailFragment.newInstance
                    (arguments));
        }
        transaction.commit();
        UmengEvent.onEvent(this, "zsk_stk_tmxq_in");
    }
}
