/*
 * Entry screen for binding a student, reached by its route path. A button leads to certificate
 * binding after a consent dialog. When isSpecial is on and the preferences do not hide it, an
 * account-bind link and a help icon are also shown. fromTag controls leaving: the register and
 * login flows show a skip button and turn Back into presenter.skipBind, while other flows simply
 * close. Child screens start with REQUEST_CODE_BIND, and their RESULT_OK is passed up before this
 * page finishes.
 */
package com.allalix.user.bind.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.button.YxButton;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.ui.YxTitleBar;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.user.R;
import com.allalix.user.R2;
import com.allalix.user.bind.presenter.BindVirtualStudentContract;
import com.allalix.user.bind.presenter.BindVirtualStudentPresenter;
import com.allalix.utils.ToastUtils;
import com.allalix.yxdnaui.AfdDialogsKt;

import kotlin.Unit;

@Route(path = "/user/bind/activity/BindStudentActivity")
public class BindStudentActivity extends BaseActivity implements
        BindVirtualStudentContract.View {
    public final static int REQUEST_CODE_BIND = 10000;
    public final static String KEY_IS_IN_USER_CENTER = "is_in_user_center";
    public final static String KEY_VIRTUAL_STUDENT_ID = "key_virtual_student_id";
    public final static String KEY_IS_SPECIAL = "is_special";
    /**
     * Values carried under KEY_IS_IN_USER_CENTER: 0 after register, 1 after login, 2 when no extra
     * was given.
     */
    public final static int TAG_REGISTER = 0;
    public final static int TAG_LOGIN = 1;
    public final static int DEFAULT_FROM_TAG = 2;
    @BindView(R2.id.title)
    YxTitleBar mTitle;

    @BindView(R2.id.credentialCommitBtn)
    YxButton mCredentialCommitBtn;
    @BindView(R2.id.tv_bottom_bind_student)
    TextView mTvBottomBindStudent;
    @BindView(R2.id.iv_bind_help)
    ImageView mIvBindHelp;

    private int fromTag;
    /**
     * The empty default is replaced in onCreate by getStringExtra, which yields null if the extra
     * is absent.
     */
    private String virtualStudentId = "";
    private BindVirtualStudentPresenter presenter;
    private boolean isSpecial = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_student);
        ButterKnife.bind(this);
        UmengEvent.onEvent(this, "uc_dl_Pbdxs");
        trackShowEvent("dl_bdxskc_self_show");
        fromTag = getIntent().getIntExtra(KEY_IS_IN_USER_CENTER, DEFAULT_FROM_TAG);
        virtualStudentId = getIntent().getStringExtra(KEY_VIRTUAL_STUDENT_ID);
        // A missing extra means true; initView can still turn it off through HfsCommonPref.
        isSpecial = getIntent().getBooleanExtra(KEY_IS_SPECIAL, true);
        initView();
        initListeners();
    }

    @SuppressLint("WrongConstant")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In the register and login flows, Back is consumed and skips binding instead of closing
        // the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromTag == TAG_REGISTER || fromTag == TAG_LOGIN) {//绑定学生
                skipBinding();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The positive button skips binding through the presenter. The message is left-aligned and
     * scrollable for long text.
     */
    private void showTipDialog(String message) {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_text, null);
        builder.setTitle("温馨提示").setCustomView(view).setPositiveButton("跳过绑定", new DialogInterface.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.skipBind();
            }
        }).setNegativeButton(R.string.cancel, null);
        TextView textView = view.findViewById(R.id.message);
        textView.setText(message);
        textView.setGravity(Gravity.LEFT);
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        builder.create().show();
    }

    private void skipBinding() {
        presenter.skipBind();
    }

    /**
     * Only the virtual id is forwarded, so BindByCertificateActivity falls back to
     * DEFAULT_FROM_TAG and always answers with RESULT_OK, which onActivityResult passes up.
     */
    private void startCertificateBind() {
        Intent intent = new Intent();
        UmengEvent.onEvent(this, "uc_bdxs_Bbdhfsxszh");
        UmengEvent.onEvent(this, "uc_bdxs_Bzjhm");
        intent.setClass(this, BindByCertificateActivity.class);
        intent.putExtra(KEY_VIRTUAL_STUDENT_ID, virtualStudentId);
        startActivityForResult(intent, REQUEST_CODE_BIND);
    }

    private void initListeners() {
        // One Intent is shared by the account-link clicks and already carries fromTag, so the
        // account screen sees the register tag. Each click sets the class and id again.
        Intent intent = new Intent();
        intent.putExtra(KEY_IS_IN_USER_CENTER, fromTag);
        mCredentialCommitBtn.setOnClickListener(v -> {
            AfdDialogsKt.createDialog1a(this, dialogView1a -> {
                dialogView1a.setContent("为了保证您能够正常查看自己的学业信息，需要提供您的证件号和姓名进行绑定");
                dialogView1a.setCancelable(false);
                // The right button declines and only closes the dialog; the left button agrees and
                // starts the certificate bind.
                dialogView1a.setRightButton("不同意", true, view -> Unit.INSTANCE);
                dialogView1a.setLeftButton("同意", true, view -> {
                    startCertificateBind();
                    return null;
                });
                return Unit.INSTANCE;
            }).show();
        });
        // initView runs first and may already have cleared isSpecial from the preference, so these
        // listeners are attached only when the views are visible.
        if (isSpecial) {

            // 绑定帮助
            mIvBindHelp.setOnClickListener(v -> {
                showBindHelpDialog();
            });

            mTvBottomBindStudent.setOnClickListener(v -> {
                intent.setClass(this, BindStudentAccountActivity.class);
                intent.putExtra(KEY_VIRTUAL_STUDENT_ID, virtualStudentId);
                startActivityForResult(intent, REQUEST_CODE_BIND);
            });
        }
    }

    private void initView() {
        presenter = new BindVirtualStudentPresenter(this);
        // The preference overrides the intent extra, so the account bind stays hidden even when
        // the caller asked for it.
        if (HfsCommonPref.hideAccountBind()) {
            isSpecial = false;
        }
        if (isSpecial) {
            mTvBottomBindStudent.setVisibility(View.VISIBLE);
            mIvBindHelp.setVisibility(View.VISIBLE);
            mTvBottomBindStudent.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        } else {
            mTvBottomBindStudent.setVisibility(View.GONE);
            mIvBindHelp.setVisibility(View.GONE);
        }

        // After a register, the success toast shows, and then the case falls into the login branch
        // to add the skip button.
        switch (fromTag) {
            case TAG_REGISTER:
                ToastUtils.show(this, "恭喜，注册成功！");
                // falls through: after registering the skip button is shown as well
            case TAG_LOGIN:
                mTitle.setLeftTextButton(R.string.pass, v -> skipBinding());
                break;
            case DEFAULT_FROM_TAG:
                mTitle.setLeftIconButton(R.drawable.ic_nav_icon_close_bg, v -> finish());
                break;
            default:
                mTitle.setLeftIconButton(R.drawable.ic_nav_icon_close_bg, v -> finish());
        }
    }

    private void showBindHelpDialog() {
        AfdDialogsKt.createDialog1b(this, dialogView1b -> {
            dialogView1b.setDialogTitle("绑定好分数学生账号");
            String tips = getResources().getString(R.string.bind_dialog_text);
            dialogView1b.setContent(tips);
            return null;
        }).show();
    }

    /**
     * Opens the main route in a cleared task and finishes this page as well.
     */
    @Override
    public void onBindSuccess() {
        UmengEvent.onEvent(this, "uc_bdxs_Btg");
        ARouter.getInstance()
                .build("/app/mainActivity")
                .withInt("fromTag", fromTag)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is passed on; any other result leaves this page open.
        if (requestCode == REQUEST_CODE_BIND) {
            switch (resultCode) {
                case RESULT_OK:
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
