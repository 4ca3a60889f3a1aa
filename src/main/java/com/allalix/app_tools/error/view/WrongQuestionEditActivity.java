/*
 * Edits one wrong question, passed in as the "wrongQues" extra, inside a WrongQuestionFragment
 * using the edit layout. The save button runs the fragment's tagClickListener. When the fragment's
 * callback fires, the activity returns the fragment's question as "wrongQues" with RESULT_OK and
 * finishes, and the detail page reads that back. The settings row calls the fragment's
 * flagsCallback with false. Activity results are passed on to the fragment found by its tag.
 */
package com.allalix.app_tools.error.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.app_tools.R;
import com.allalix.button.YxButton;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.yxrequest.apptools.WrongQues;

import kotlin.Unit;

@Route(path = "/appTools/view/WrongQuestionEditActivity")
public class WrongQuestionEditActivity extends BaseActivity {

    /**
     * The detail page matches this code in onActivityResult before reading the returned question.
     */
    public static final int REQUEST_CODE_EDIT = 1002;

    public WrongQuestionFragment fragment;
    public YxButton saveButton;
    public View settingView;

    public static void start(BaseActivity baseActivity, WrongQues ques) {
        // A null question opens nothing.
        if (ques == null) {
            return;
        }
        Intent intent = new Intent(baseActivity, WrongQuestionEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("wrongQues", ques);
        intent.putExtras(bundle);
        baseActivity.startActivityForResult(intent, REQUEST_CODE_EDIT);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the fragment found by its class-name tag, and to the activity's own
        // handling only when no such fragment is attached.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(WrongQuestionFragment.class.getSimpleName());
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong_question_edit);
        saveButton = findViewById(R.id.yxBtnSave);
        settingView = findViewById(R.id.btnSetting);
        TextView tvSettingFlag = settingView.findViewById(R.id.tvSettingFlags);
        tvSettingFlag.setText("编辑错题标签");
        // With no extras, no fragment is created and the save and settings buttons get no
        // listeners.
        if (getIntent() != null && getIntent().getExtras() != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            fragment = WrongQuestionFragment.create(getIntent().getExtras(), selectTagCount -> {
                if (fragment != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("wrongQues", fragment.question);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                return Unit.INSTANCE;
            }, () -> R.layout.wrong_ques_iv);
            transaction.replace(R.id.flContainer, fragment, WrongQuestionFragment.class.getSimpleName());
            // Commits even if state was already saved, avoiding the exception a plain commit would
            // raise.
            transaction.commitAllowingStateLoss();
            saveButton.setOnClickListener(fragment.tagClickListener);
            settingView.setOnClickListener(v -> {
                if (fragment != null) {
                    fragment.flagsCallback.invoke(false);
                }
            });
        }
    }




}
