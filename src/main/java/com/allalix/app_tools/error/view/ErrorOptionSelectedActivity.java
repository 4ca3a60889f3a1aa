/*
 * Hosts a selection fragment where the user picks a grade and subject, then opens the camera to
 * photograph a wrong question. The start button reads the picks into fields and derives a version
 * label and id. When a result with extras comes back, those fields and the returned "uri" are
 * packed into a WrongQues and passed to WrongQuestionActivity. The fields are shared state, so the
 * result only goes through after a valid tap has set them.
 */
package com.allalix.app_tools.error.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.app_tools.R;
import com.allalix.app_tools.error.view.camara.CameraActivity;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.utils.ListUtils;
import com.allalix.yxdnaui.YxTitleBar1b;
import com.allalix.yxrequest.apptools.WrongQues;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionBookConfig;

@Route(path = "/appTools/view/ErrorOptionSelectedActivity")
public class ErrorOptionSelectedActivity extends BaseActivity {

    private TextView startButton;

    private ErrorOptionSelectedFragment optionFragment;

    /**
     * Set by the start button and read in onActivityResult, where both must be non-empty or the
     * result is ignored.
     */
    private String grade = "";
    private String subjectName = "";

    private ExamQuestionBookConfig.ExamQuestionBookConfigSubject selectedSubject;

    /**
     * Built from the first press version and its first child: a press "P" with child "G" gives
     * "P-G", and gradeId takes G's id.
     */
    private String versionGrade ="";
    private long gradeId =0;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no extras does nothing, and the screen stays open.
        if (data != null && data.getExtras() != null) {
            if (!TextUtils.isEmpty(grade) && !TextUtils.isEmpty(subjectName) && optionFragment != null) {
                Uri uri = data.getExtras().getParcelable("uri");
                WrongQues mWrongQues = new WrongQues();
                mWrongQues.setPeriod(optionFragment.getPeriod(grade));
                mWrongQues.setGrade(grade);
                mWrongQues.setSubject(subjectName);
                // Finishing removes this selection screen from the back stack once the question
                // screen is launched.
                WrongQuestionActivity.start(this, mWrongQues,gradeId,uri,versionGrade);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_option_selected);
        YxTitleBar1b titleBar = (YxTitleBar1b) findViewById(R.id.title);
        titleBar.getBottomView().setVisibility(View.GONE);
        optionFragment = new ErrorOptionSelectedFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.flContainer, optionFragment, ErrorOptionSelectedFragment.class.getSimpleName());
        // Unlike commit, this does not throw if the activity state has already been saved.
        ft.commitAllowingStateLoss();

        startButton = (TextView) findViewById(R.id.btn);
        startButton.setText("开始录题");
        startButton.setOnClickListener((v) -> {
            if (optionFragment != null) {
                // Grade is checked first, so its toast wins when both grade and subject are
                // missing.
                grade = optionFragment.getSelectedGrade();
                if (TextUtils.isEmpty(grade)) {
                    showToast("请选择错题的年级");
                    return;
                }

                selectedSubject = optionFragment.getSelectedSubject();
                subjectName = selectedSubject==null?"":selectedSubject.getName();

                // Only the first press version and its first child are used; a subject with no
                // press versions resets both values so an earlier tap's values are not sent.
                if(selectedSubject!=null&&!ListUtils.isEmpty(selectedSubject.getChildren())){
                    ExamQuestionBookConfig.ExamQuestionBookConfigPressVersion selectedPress = selectedSubject.getChildren().get(0);
                    if(selectedPress!=null&&!ListUtils.isEmpty(selectedPress.getChildren())){
                        versionGrade = selectedPress.getName()+"-"+selectedPress.getChildren().get(0).getName();
                        gradeId = selectedPress.getChildren().get(0).getId();
                    }
                }else{
                    versionGrade ="";
                    gradeId = 0;
                }
                // The subject is checked after the version values are set, and an empty name stops
                // the flow before the camera opens.
                if (TextUtils.isEmpty(subjectName)) {
                    showToast("请选择错题的学科");
                    return;
                }
            }

            // 跳转到相机进行拍照
            CameraActivity.start(this);
        });
    }
}
