/*
 * Registration screen that collects a phone number, an SMS verification code, a password and an
 * optional invitation code, checks them locally and then hands them to a RegisterPresenter.
 * onCreate binds the views, styles them for the student or parent client and wires the listeners.
 * The presenter calls back into onCaptchaSent, openChangeNumber and onRegisterCancelled. The
 * agreed flag is the shared gate: the agreement checkbox, the privacy dialog callback and the
 * pop-up agreement dialog all set it, and both submitting and the customer-service link read it.
 */
package com.allalix.user.start.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import com.allalix.button.YxButton;
import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.utils.UmengEvent;
import butterknife.internal.Utils;
import com.allalix.hfs.view.PrivacyDialog;
import com.allalix.ui.CustomInputPwdView;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.user.ClientServiceActivity;
import com.allalix.user.R;
import com.allalix.user.start.presenter.RegisterContract;
import com.allalix.user.start.presenter.RegisterPresenter;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.TimeCount;
import com.allalix.utils.ToastUtils;
import com.allalix.yxdnaui.YxTitleBar1b;

import kotlin.Unit;

/**
 * Implements the privacy dialog's agree listener, so accepting that dialog also ticks the
 * agreement checkbox through onAgree.
 */
public class UserRegisterActivity extends BaseRegisterActivity implements PrivacyDialog.onClickAgreeListener {

    public YxTitleBar1b        mTitle;

    public EditText            phoneEtInput;

    public ImageView           phoneClearIv;

    public EditText            codeEtInput;

    public TextView            codeGetTv;

    public CustomInputPwdView  pwdView;

    public EditText            invitationCode;

    public YxButton            mBtnNext;

    public TextView            mTvRegisterHelp;

    public LinearLayout        mAgreementLl;

    public ImageView           mAgreementIv;

    public TextView            tvAgreement;

    /**
     * Countdown shown on the get-code label. It is created on the first successful send and reused
     * on later sends, and onDestroy cancels and clears it.
     */
    public TimeCount           codeTimer;
    public RegisterContract.Presenter presenter;

    /**
     * Whether the terms are accepted. It starts false, so the user must tick the checkbox or
     * confirm the agreement dialog before a registration request is sent.
     */
    public boolean             agreed = false;
    /**
     * Dialog built by showAgreementDialog and kept so its close icon and OK button can dismiss it;
     * it stays null until that dialog is first shown.
     */
    public Dialog              privacyDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startPageTimer("dl_zc_self_in");
        // The layout must be set before bindViews, because bindViews looks the views up in the
        // decor view, and initView then uses the bound fields.
        setContentView(R.layout.activity_registers);
        bindViews(this, getWindow().getDecorView());
        initView();

        // Created after initView. This works because the click lambdas only read presenter when
        // tapped, by which time it is set.
        presenter = new RegisterPresenter(this);
    }

    private void initView() {
        mTitle.getBottomView().setVisibility(View.GONE);

        // The student client uses the r25 colour and its own help icon; every other client uses
        // y04. The checkbox, countdown and agreement text pick colours with the same test.
        boolean studentClient = HfsApp.getInstance().isStudentClient();
        if(studentClient){
            mBtnNext.setText(getResources().getString(R.string.generate_studengt_account));
            mTvRegisterHelp.setTextColor(getResources().getColor(R.color.r25));
            mTvRegisterHelp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_register_kefu_student, 0, 0, 0);
            codeGetTv.setTextColor(getResources().getColor(R.color.r25));
        }else{
            mBtnNext.setText(getResources().getString(R.string.register));
            mTvRegisterHelp.setTextColor(getResources().getColor(R.color.y04));
            mTvRegisterHelp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_register_kefu_parent, 0, 0, 0);
            codeGetTv.setTextColor(getResources().getColor(R.color.y04));
        }
        //协议内容
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setHighlightColor(ContextCompat.getColor(this, R.color.c29));
        tvAgreement.setText(buildAgreementText());
        addInputWatchers();
        // The listener is a Kotlin function type, so the lambda has to return Unit.INSTANCE.
        pwdView.setOnTextChangedListener(editable -> {
            refreshNextButton();
            return Unit.INSTANCE;
        });
        phoneClearIv.setOnClickListener(view -> {
            // Clearing the text fires the phone watcher, which hides this clear icon again and
            // disables Next.
            phoneEtInput.setText("");
        });
        focusPhoneInput();
        mBtnNext.setOnClickListener(v -> submitForm());

        //注册按钮的可用状态
        mBtnNext.setEnabled(agreed);

        // Sends whatever is typed in the phone field, with an empty second argument. The presenter
        // reports success through onCaptchaSent, which starts the countdown.
        codeGetTv.setOnClickListener(v -> presenter.sendCaptcha(phoneEtInput.getText().toString(), ""));
        mAgreementIv.setOnClickListener(view->{
            // If privacy consent is already stored, a tap just flips the checkbox; otherwise the
            // privacy dialog is shown, and agreeing there ticks the box through onAgree.
            if(HfsCommonPref.isAgreedPrivacy()){
               toggleAgreement();
            }else{
                showPrivacyDialog(this);
            }

        });
    }

    @Override
    public void openChangeNumber() {
        phoneEtInput.setText("");
    }

    @Override
    public void onAgree() {
        // Forcing false first makes the following toggle always end in the ticked state, even if
        // the box was already ticked.
        agreed = false;
        toggleAgreement();

    }

    @Override
    public void onDisagree() {

    }

    @Override
    public void onRegisterCancelled() {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(this);
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_text, null);
        builder.setTitle(R.string.no_receive_verifycode_question_title)
                .setCustomView(view)
                .setPositiveButton(R.string.i_know, null);
        TextView tv = view.findViewById(R.id.message);
        tv.setText(R.string.no_receive_verifycode_cause);
        tv.setGravity(Gravity.LEFT);
        tv.setMovementMethod(ScrollingMovementMethod.getInstance());
        builder.create().show();
    }

    /**
     * The phone watcher also shows the clear icon only while text is present. Both watchers
     * re-check the Next button; password edits reach it through pwdView's listener in initView.
     */
    public final void addInputWatchers() {
        phoneEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    phoneClearIv.setVisibility(View.GONE);
                } else {
                    phoneClearIv.setVisibility(View.VISIBLE);
                }
                refreshNextButton();
            }
        });

        codeEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshNextButton();
            }
        });
    }

    /**
     * Checks run in this order and stop at the first failure with a message dialog: empty phone,
     * phone format, password rule, empty code, then agreement. The invitation code is passed
     * through unchecked and may be empty. Without agreement, the agreement dialog opens instead,
     * and its OK button sends these same fields.
     */
    public final void checkAndRegister(String strPhone, String strPwd, String strCode, String strInvitationCode) {
        // 手机号
        if (TextUtils.isEmpty(strPhone)) {
            DialogUtil.showMessageDialog(this, "请输入11位手机号");
            return;
        }
        if (!CommonUtils.isPhoneNumber(strPhone)) {
            DialogUtil.showMessageDialog(this, "输入手机格式有误");
            return;
        }
        if (!CommonUtils.isValidPassword(strPwd)) {
            DialogUtil.showMessageDialog(this, "密码由8~20位数字、字母和符号三种组成");
            return;
        }
        // 验证码
        if (TextUtils.isEmpty(strCode)) {
            DialogUtil.showMessageDialog(this, "请输入验证码");
            return;
        }

        if(!agreed){
            showAgreementDialog();
            return;
        }

        presenter.registerByAccount(strPhone, strPwd, strCode, strInvitationCode);
    }

    /**
     * Flips agreed and swaps the checkbox image, logging a different analytics event for each
     * direction. The ticked icon is red for the student client and yellow otherwise.
     */
    public final void toggleAgreement() {
        if (agreed) {
            UmengEvent.onEvent(this, "uc_zc_Bqxxzfwtk");
            mAgreementIv.setImageDrawable(getResources().getDrawable(R.drawable.log_icon_gray));
            agreed = false;
        } else {
            UmengEvent.onEvent(this, "uc_zc_Bxzfwtk");
            if(HfsApp.getInstance().isStudentClient()){
                mAgreementIv.setImageDrawable(getResources().getDrawable(R.drawable.log_icon_default_red));
            }else {
                mAgreementIv.setImageDrawable(getResources().getDrawable(R.drawable.log_icon_default_yellow));
            }
            agreed = true;
        }
    }

    @Override
    public void onCaptchaSent() {
        // Built with a 60000 ms length, a 500 ms interval, the label view, a countdown format and
        // a finished text. Only the first send creates it.
        if (codeTimer == null) {
            codeTimer = new TimeCount(60000L, 500L, codeGetTv, "已发送(%1$s)秒", "重新验证");
        }
        // The listener is replaced on each send. Ticks grey the label, and finishing restores the
        // client colour.
        codeTimer.setListener(new TimeCount.OnTimeListener() {
            @Override
            public void onCountdownTick() {
                codeGetTv.setTextColor(getResources().getColor(R.color.c25));
            }

            @Override
            public void onCountdownFinish() {
                if (HfsApp.getInstance().isStudentClient()) {
                    codeGetTv.setTextColor(getResources().getColor(R.color.r25));
                } else {
                    codeGetTv.setTextColor(getResources().getColor(R.color.y04));
                }
            }
        });
        // Cancelling before starting restarts the countdown from the full 60 s if a resend arrives
        // while it is still running.
        codeTimer.cancel();
        codeTimer.start();
    }

    public final void submitForm() {
        // Reads all four fields when tapped, so the values checked are the ones on screen at that
        // moment.
        checkAndRegister(phoneEtInput.getText().toString(), pwdView.getPwd(), codeEtInput.getText().toString(),invitationCode.getText().toString());
    }


    /**
     * Joins the register prefix, the agreement text, a 、 separator and the license text, then
     * colours and links both 《》 titles. The string resources must contain two 《》 pairs in order;
     * with fewer, indexOf returns -1 and the span offsets are invalid.
     */
    public final SpannableStringBuilder buildAgreementText() {
        String registerText = getString(R.string.agreement_register);
        //注册协议
        String agreementText = getString(R.string.agreement_text);
        String separator = "、";
        String licenseText = getString(R.string.license_text);

        String contentStr = registerText + agreementText + separator + licenseText;

        // Spans run from each 《 to one past its matching 》. For "x《ab》、《cd》", firstStart=1,
        // firstEnd=5, secondStart=6 and secondEnd=10, giving "《ab》" and "《cd》".
        int firstStart = contentStr.indexOf("《");
        int secondStart = contentStr.indexOf("《", firstStart + 1);

        int firstEnd = contentStr.indexOf("》") + 1;
        // Searching from firstEnd + 1 skips the character right after the first 》. The separator
        // sits there, so the second 》 is still found.
        int secondEnd = contentStr.indexOf("》", firstEnd + 1) + 1;

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(contentStr);
        // Opens the privacy policy page in the app's web view, with "0" appended to the URL.
        // updateDrawState drops the default link underline.
        ClickableSpan protocolSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {

                UmengEvent.onEvent(UserRegisterActivity.this, "uc_zc_Bfwtk");
                Intent intent = new Intent(UserRegisterActivity.this, WebViewActivity.class);
                intent.putExtra("url", Constants.PRIVACY_POLICY_URL + "0");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // Opens the use-license URL in the same web view, logs the same event as the other link
        // and also has no underline.
        ClickableSpan licenseSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {

                UmengEvent.onEvent(UserRegisterActivity.this, "uc_zc_Bfwtk");
                Intent intent = new Intent(UserRegisterActivity.this, WebViewActivity.class);
                intent.putExtra("url", Constants.USE_LICENSE_URL);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }

        };
        // Both titles get the client colour. The click highlight colour is set separately on each
        // TextView that shows this text.
        int productColor = ContextCompat.getColor(this, HfsApp.getInstance().isStudentClient() ? R.color.r25 : R.color.y04);
        ForegroundColorSpan span1 = new ForegroundColorSpan(productColor);
        ForegroundColorSpan span2 = new ForegroundColorSpan(productColor);
        new ForegroundColorSpan(productColor);

        spannableStringBuilder.setSpan(span1, firstStart, firstEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(span2, secondStart, secondEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The first 《》 title opens the license page and the second opens the privacy policy page.
        spannableStringBuilder.setSpan(licenseSpan, firstStart, firstEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(protocolSpan, secondStart, secondEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableStringBuilder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer updates the label after the screen is gone. Clearing
        // the field makes any later send build a fresh timer.
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
    }

    public final void focusPhoneInput() {
        // Runs 400 ms after posting, so focus and the keyboard request happen after the screen has
        // been laid out. The field is made focusable first so requestFocus can take effect.
        phoneEtInput.postDelayed(() -> {
            phoneEtInput.setFocusable(true);
            phoneEtInput.setFocusableInTouchMode(true);
            phoneEtInput.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(phoneEtInput, InputMethodManager.SHOW_IMPLICIT);
        }, 400);
    }

    /**
     * Enabled only when phone, code and password are all non-empty. The invitation code and the
     * agreement flag do not affect it.
     */
    public final void refreshNextButton() {
        if(!TextUtils.isEmpty(phoneEtInput.getText().toString()) && !TextUtils.isEmpty(codeEtInput.getText().toString())
                && !TextUtils.isEmpty(pwdView.getPwd())){
            mBtnNext.setEnabled(true);
        }else{
            mBtnNext.setEnabled(false);
        }
    }

    /**
     * The help link opens customer service only after the terms are ticked; otherwise it shows a
     * toast asking the user to tick them first.
     */
    public void toClientService(){
        if(agreed){
                UmengEvent.onEvent(this, "uc_zc_Bzxfw");
                startActivity(new Intent(this, ClientServiceActivity.class));
        }else{
            ToastUtils.showShortText(this, "请先勾选协议");
        }
    }

    /**
     * Shown when a submit passes every field check but the terms are not ticked. OK sets agreed
     * and the ticked icon without logging the toggle events, sends the current fields straight to
     * the presenter and closes the dialog. The close icon only dismisses it.
     */
    public final void showAgreementDialog() {
        final  AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.custom_dialog2);

        @SuppressLint("InflateParams")
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_privacy_jiguang, null);

        TextView titleTv = v.findViewById(R.id.titleTv);
        ImageView titleRightIv = v.findViewById(R.id.titleRightIv);
        TextView contentTv = v.findViewById(R.id.contentTv);
        YxButton okBtn = v.findViewById(R.id.okBtn);
        titleTv.setText("请阅读并同意以下条款");
        titleRightIv.setOnClickListener(view -> privacyDialog.dismiss());
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        contentTv.setHighlightColor(ContextCompat.getColor(this, R.color.c29));
        contentTv.setText(buildAgreementText());
        okBtn.setOnClickListener(view -> {
            agreed = true;
            if (HfsApp.getInstance().isStudentClient()) {
                mAgreementIv.setImageDrawable(getResources().getDrawable(R.drawable.log_icon_default_red));
            } else {
                mAgreementIv.setImageDrawable(getResources().getDrawable(R.drawable.log_icon_default_yellow));
            }

            presenter.registerByAccount(phoneEtInput.getText().toString(), pwdView.getPwd(), codeEtInput.getText().toString(), invitationCode.getText().toString());
            privacyDialog.dismiss();

        });
        privacyDialog = dialog.create();
        privacyDialog.show();
        // Runs after show(), so the inflated view replaces the dialog's default content.
        privacyDialog.getWindow().setContentView(v);

    }

    @UiThread
    public void bindViews(UserRegisterActivity activity, View view) {
        activity.mTitle = Utils.findOptionalViewAsType(view, R.id.title, "field 'mTitle'", YxTitleBar1b.class);
        activity.phoneEtInput = Utils.findOptionalViewAsType(view, R.id.phoneEtInput, "field 'phoneEtInput'", EditText.class);
        activity.phoneClearIv = Utils.findOptionalViewAsType(view, R.id.phoneClearIv, "field 'phoneClearIv'", ImageView.class);
        activity.codeEtInput = Utils.findOptionalViewAsType(view, R.id.codeEtInput, "field 'codeEtInput'", EditText.class);
        activity.codeGetTv = Utils.findOptionalViewAsType(view, R.id.codeGetTv, "field 'codeGetTv'", TextView.class);
        activity.pwdView = Utils.findOptionalViewAsType(view, R.id.pwdView, "field 'pwdView'", CustomInputPwdView.class);
        activity.invitationCode = Utils.findOptionalViewAsType(view, R.id.invitationCode, "field 'invitationCode'", EditText.class);
        activity.mBtnNext = Utils.findOptionalViewAsType(view, R.id.btn_next, "field 'mBtnNext'", YxButton.class);
        activity.mTvRegisterHelp = Utils.findOptionalViewAsType(view, R.id.tv_register_help,
                "field 'mTvRegisterHelp' and method 'toClientService'", TextView.class);
        activity.mTvRegisterHelp.setOnClickListener(v -> activity.toClientService());
        activity.mAgreementLl = Utils.findOptionalViewAsType(view, R.id.agreementLl, "field 'mAgreementLl'", LinearLayout.class);
        activity.mAgreementIv = Utils.findOptionalViewAsType(view, R.id.agreementIv, "field 'mAgreementIv'", ImageView.class);
        activity.tvAgreement = Utils.findOptionalViewAsType(view, R.id.tvAgreement, "field 'tvAgreement'", TextView.class);
    }

}
