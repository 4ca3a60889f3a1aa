/*
 * Home of the wrong-question book. When the user is logged in and has a bound student, it shows
 * the subject list fragment; otherwise it shows a prompt with a bind button and a help link.
 * onCreate logs the page event, finds the views, then lets updateContentByBindState decide which
 * content to show. The bind screen is opened for a result, and onActivityResult re-runs that
 * check, so a finished binding swaps in the list without restarting the screen. The title bar's
 * right action opens the export screen.
 */
package com.allalix.exam.error.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.button.YxButton;
import com.allalix.exam.R;
import com.allalix.exam.error.fragment.ErrorSubjectListFragment;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.ui.nodata.NoDataView;
import com.allalix.utils.CommonUtils;
import com.allalix.yxdnaui.YxTitleBar3a;

/**
 * 错题本首页的所有科目列表
 */
@Route(path = "/error/ErrorSubjectListActivity")
public class ErrorSubjectListActivity extends BaseActivity {

    /**
     * The request code for the bind screen, matched in onActivityResult.
     */
    private static final int REQUEST_BIND_STUDENT = 100;

    YxTitleBar3a titleBar;
    ErrorSubjectListFragment subjectListFragment;
    private ImageView exportGuideView;

    LinearLayout noBindStudentLayout;
    YxButton bindStudentButton;
    TextView bindHelpView, noBindContentView;


    private void updateContentByBindState() {
        if (HfsApp.isUserLogin() && HfsApp.isBindStudent()) {
            // The right title action, which leads to export, is visible only while a student is
            // bound.
            titleBar.getRightView().setVisibility(View.VISIBLE);
            noBindStudentLayout.setVisibility(View.GONE);

            addSubjectListFragment();
        } else {
            titleBar.getRightView().setVisibility(View.GONE);
            noBindContentView.setText("绑定学生才能查看错题~");
            noBindStudentLayout.setVisibility(View.VISIBLE);
            // Underlines the help text so it reads as a link.
            bindHelpView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

            bindStudentButton.setOnClickListener(v -> {
                // LogisticsCenter.completion resolves the route to its destination class, so the
                // screen can be started by an explicit Intent with startActivityForResult instead
                // of a plain route navigation.
                Postcard postcard = ARouter.getInstance().build("/user/bind/activity/NewBindStudentActivity");
                LogisticsCenter.completion(postcard);
                Intent intent = new Intent(this, postcard.getDestination());
                intent.putExtra("is_special", false);
                intent.putExtra("key_virtual_student_id", HfsCommonPref.getStudentId());

                startActivityForResult(intent, REQUEST_BIND_STUDENT);
            });

            bindHelpView.setOnClickListener(v -> showBindDescriptionDialog());
        }
    }

    private void addSubjectListFragment() {
        // Reuses a list fragment already in the container, for example one restored after
        // recreation, so a repeated call never stacks a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container_fl) instanceof ErrorSubjectListFragment) {
            subjectListFragment = (ErrorSubjectListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container_fl);
            return;
        }
        subjectListFragment = ErrorSubjectListFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container_fl, subjectListFragment)
                .commit();
    }

    private void initView() {

        exportGuideView = (ImageView) findViewById(R.id.iv_export_guide);
        noBindStudentLayout = (LinearLayout) findViewById(R.id.ll_no_bind_student);
        bindStudentButton = (YxButton) findViewById(R.id.btn_bind_student);
        bindHelpView = (TextView) findViewById(R.id.tv_bind_help);
        noBindContentView = (TextView) findViewById(R.id.tv_no_bind_content);

        titleBar = (YxTitleBar3a) findViewById(R.id.title);
        titleBar.getRightTitleView().setOnClickListener(v-> {
            // Drops rapid repeated taps, so the export screen is not opened twice.
            if (CommonUtils.isFastClick()) {
                return;
            }
            UmengEvent.onEvent(ErrorSubjectListActivity.this, "exam_ctb_Bdc");
            startActivity(new Intent(ErrorSubjectListActivity.this, ErrorExportActivity.class));
        });



    }


    /**
     * 显示一个绑定说明的对话框
     */
    private void showBindDescriptionDialog() {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(this);
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_text, null);
        builder.setTitle(R.string.bind_description_title)
                .setCustomView(dialogView)
                .setPositiveButton(R.string.i_know, null);
        TextView msgView = (TextView) dialogView.findViewById(R.id.message);
        msgView.setText(R.string.bind_description);
        msgView.setGravity(Gravity.LEFT);
        // Lets a long description scroll inside the dialog's message view.
        msgView.setMovementMethod(ScrollingMovementMethod.getInstance());

        builder.create().show();
    }



    public void showProgress(boolean enable) {
        findViewById(R.id.rl_progress_error).setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Only attaches the default no-data view; passing false removes nothing.
     */
    public void showNoData(boolean enable) {
        if (enable) {
            new NoDataView().attachTo(this).showDefaultNoData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Re-checks for any result code, cancel included, since binding state is read from HfsApp
        // rather than from the returned data.
        if (requestCode == REQUEST_BIND_STUDENT) {
            updateContentByBindState();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The page event is logged before super.onCreate runs.
        logPageEvent("ctb_home_self_in");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_subject_list);

        initView();
        updateContentByBindState();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The export guide counts as seen only if it was visible when the screen paused; it is
        // then hidden and the flag is stored.
        if(exportGuideView != null && exportGuideView.getVisibility() == View.VISIBLE){
            exportGuideView.setVisibility(View.GONE);
            CommonSPCache.setErrorGuideHasShow(true);
        }
    }
}
