/*
 * Offers two ways to bind a student, by certificate or by school information, each opened in its
 * own activity for a result. A launch extra picks the mode. After registration
 * (MODE_REGISTER_SUCCESS) the screen shows a tip and hides the other views, and both the skip
 * option and the back key lead to the main screen. Otherwise (MODE_DEFAULT) a close icon just
 * finishes. The mode is passed on to the child activity, and a RESULT_OK from the child is handed
 * up to this screen's caller before the screen closes.
 */
package com.allalix.hfs.bindstudent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.router.ActivityRouter;
import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.R;
import com.allalix.hfs.UrlHelper;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.ui.YxButton2;
import com.allalix.ui.YxTitleBar;
import com.allalix.ui.dialog.alert.AlertDialogBuilder;

public class BindStudentActivity extends BaseActivity {

    /**
     * Extra key carrying the mode. It is read here and by the school information screen, both
     * defaulting to MODE_DEFAULT when it is absent.
     */
    public static final String EXTRA_IS_IN_USER_CENTER = "is_in_user_center";

    public static final int MODE_REGISTER_SUCCESS = 0;
    public static final int MODE_DEFAULT = 2;

    @BindView(R.id.title)
    YxTitleBar mTitle;
    @BindView(R.id.no_register_view)
    View mNoRegisterView;
    @BindView(R.id.register_success_tip_tv)
    TextView mRegisterSuccessTipTv;
    @BindView(R.id.bottom_other_view)
    View mBottomOtherView;
    @BindView(R.id.certificate_bind_yb2)
    YxButton2 mCertificateBindYb2;
    @BindView(R.id.school_bind_yb2)
    YxButton2 mSchoolBindYb2;

    /**
     * Request code shared by both child activities, so onActivityResult treats a RESULT_OK from
     * either one the same way.
     */
    public static final int REQUEST_CODE_BIND = 10000;

    private int userCenterMode;//0 首页模式（注册后）----提示模式 ； 2 个人中心模式----默认

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_student);
        ButterKnife.bind(this);
        userCenterMode = getIntent().getIntExtra(
                EXTRA_IS_IN_USER_CENTER, MODE_DEFAULT);
        // The tip and the two other views are shown in opposite cases, so each mode shows exactly
        // one of the two sets.
        mRegisterSuccessTipTv.setVisibility(userCenterMode == MODE_REGISTER_SUCCESS ? View.VISIBLE : View.GONE);
        mNoRegisterView.setVisibility(userCenterMode == MODE_REGISTER_SUCCESS ? View.GONE : View.VISIBLE);
        mBottomOtherView.setVisibility(userCenterMode == MODE_REGISTER_SUCCESS ? View.GONE : View.VISIBLE);
        mSchoolBindYb2.setTextColor(getResources().getColor(R.color.r11));
        mCertificateBindYb2.setTextSize(17);
        mSchoolBindYb2.setTextSize(17);
        setupTitleBar();
        setupButtonListeners();
    }


    private void setupTitleBar() {
        if (userCenterMode == MODE_REGISTER_SUCCESS) {
            // The right title text opens the skip warning dialog with this fixed message.
            mTitle.setRightText(R.string.pass, view -> showWarningDialog("\u7ed1\u5b9a\u5b66\u751f\u624d\u53ef\u4ee5\u67e5\u770b\u8003\u8bd5\u6210\u7ee9\uff0c\u5982\u679c\u4e0d\u77e5\u9053\u5b66\u53f7/\u51c6\u8003\u8bc1\u53f7/\u5b66\u7c4d\u53f7\uff0c\u53ef\u4ee5\u5148\u8df3\u8fc7\uff0c\u67e5\u5230\u8bc1\u4ef6\u53f7\u540e\uff0c\u5728\u4e2a\u4eba\u4e2d\u5fc3\u7ed1\u5b9a\u3002"));
        } else {
            mTitle.setLeftIcon(R.drawable.nav_button_add_close,
                    view -> finish());
        }
    }

    private void setupButtonListeners() {
        // Both buttons share one Intent. setClass replaces the target on each click while the mode
        // extra stays, so the child sees the same mode as this screen.
        Intent intent = new Intent();
        intent.putExtra(BindStudentActivity.EXTRA_IS_IN_USER_CENTER, userCenterMode);
        mCertificateBindYb2.setOnClickListener(view -> {
            MobclickAgent.onEvent(this, "uc_bdxs_Bzjhm");
            intent.setClass(this, BindByCertificateActivity.class);
            startActivityForResult(intent, REQUEST_CODE_BIND);
        });
        mSchoolBindYb2.setOnClickListener(view -> {
            MobclickAgent.onEvent(this, "uc_bdxs_Bschool");
            intent.setClass(this, BindBySchoolInformationActivity.class);
            startActivityForResult(intent, REQUEST_CODE_BIND);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful bind in a child closes this screen; a cancelled child leaves it open
        // for another try.
        if (requestCode == REQUEST_CODE_BIND && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private void showWarningDialog(String message) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_text, null);
        builder.setTitle("温馨提示")
                .setView(view)
                .setPositiveButton("跳过绑定", (dialog, which) -> {
                    MobclickAgent.onEvent(this, "uc_bdxs_Btg");
                    Intent intent = new Intent(BindStudentActivity.this,
                            (Class) ActivityRouter.getRoutes().get(
                                    UrlHelper.getRouteKey("main/activity")));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                })
                .setNegativeButton(R.string.cancel, null);
        TextView textView = (TextView) view.findViewById(R.id.message);
        textView.setText(message);
        textView.setGravity(Gravity.LEFT);
        // Left gravity and a scrolling movement method let long message text scroll inside the
        // dialog view.
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        builder.create().show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // In the register mode the back key is consumed and replaced by a jump to the main screen
        // with the task cleared. Other keys, and back in the default mode, get the normal
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && userCenterMode == MODE_REGISTER_SUCCESS) {
            Intent intent = new Intent(BindStudentActivity.this,
                    (Class) ActivityRouter.getRoutes().get(
                            UrlHelper.getRouteKey("main/activity")));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            result = true; //注册成功模式下不可后退
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;

    }
}
