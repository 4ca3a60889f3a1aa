/*
 * Shows a dialog with an SVG captcha image for a phone number, collects the typed code and passes
 * it with the number to an OnVerifyConfirmListener. showCaptchaDialog checks the response and
 * parses the SVG. It builds the dialog on the first call that passes those checks and then reuses
 * it, replacing the image and clearing the input on each call. The refresh view routes through
 * onClick, which requests a new captcha with UserTask.sendTokenCaptcha and feeds a successful
 * response back into the same dialog as non-cancelable. mobile and listener are stored on every
 * show, so the confirm button and refresh use the latest values.
 */
package com.allalix.user;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.users.entity.CaptchaData;

import unnamed.ToastHelper;

public class CaptchaHelper implements View.OnClickListener {

    /**
     * Supplies the Context, disposable tracking and progress hiding used by the refresh request.
     */
    public BaseView view;
    public YxAlertDialog dialog;

    /**
     * These two views are assigned only while the dialog is built, so they stay null until a
     * showCaptchaDialog call passes all checks.
     */
    public ImageView verifyCodeImage;
    public EditText verifyCodeEdit;
    public UserTask userTask;

    /**
     * Overwritten on every show call and read later by the confirm button and the refresh request.
     */
    public String mobile;
    /**
     * Time in ms of the last accepted refresh click; it starts at 0, so the first click passes the
     * debounce.
     */
    public long lastClickTime;
    public OnVerifyConfirmListener listener;


    /**
     * Each helper creates its own UserTask, which the refresh request uses.
     */
    public CaptchaHelper(BaseView view) {
        this.view = view;
        userTask = new UserTask();
    }


    public interface OnVerifyConfirmListener {

        /**
         * 用户点击确定按钮时调用。
         *
         * @param mobile      手机号
         * @param captchaCode 用户输入的验证码
         */
        void onVerifyConfirm(String mobile, String captchaCode);
    }


    /**
     * 如果 dialog show ，则 dismiss
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Returns null for null or empty input and when parsing throws SVGParseException, so callers
     * only need a null check.
     */
    public final SVG parseSvg(String svgStr) {
        SVG svg = null;
        if (!TextUtils.isEmpty(svgStr)) {
            try {
                svg = SVG.getFromString(svgStr);
            } catch (SVGParseException e) {
            }
        }
        return svg;
    }

    public final void showCaptchaDialog(boolean cancelable, Context context, String mobile, YxHttpResult<CaptchaData> response, OnVerifyConfirmListener listener) {
        // mobile and listener are stored before any check, so even a rejected response replaces
        // them for later confirm and refresh clicks.
        this.mobile = mobile;
        this.listener = listener;

        //非成功状态
        if (response.getCode() != 0 && response.getCode() != 4048) {
            // Only codes 0 and 4048 go on; for example, a response with code 1 ends here and
            // leaves an open dialog unchanged.
            ToastUtils.showShortText(context, "获取验证码错误");
            return;
        }



        CaptchaData data = response.getData();
        //验证码内容为空，则提示获取验证码错误
        if (data == null || TextUtils.isEmpty(data.getPic())) {
            ToastUtils.showShortText(context, "获取验证码错误");
            return;
        }

        //解析验证码内容
        SVG svg = parseSvg(data.getPic());
        // A parse failure comes back from parseSvg as null and gets the same toast as a missing
        // picture.
        if (svg == null) {
            ToastUtils.showShortText(context, "获取验证码错误");
            return;
        }

        // The dialog is built once and cached, so cancelable and context from later calls do not
        // change the existing dialog's outside-touch setting or the context its toasts use.
        if (dialog == null) {
            YxAlertDialog.Builder builder = new YxAlertDialog.Builder(context);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_verifycode, null);
            builder.setCustomView(dialogView);
            builder.setPositiveButton(R.string.confirm, (d, p) -> {
                // this.listener and this.mobile are read at click time, so the values from the
                // latest show call are used.
                if (this.listener != null) {
                    //输入验证码
                    String captchaCode = verifyCodeEdit.getText().toString();
                    // An empty entry only shows a toast and keeps the dialog open, because
                    // positive auto-dismiss is switched off below; dismissDialog closes it.
                    if (TextUtils.isEmpty(captchaCode)) {
                        ToastUtils.showShortText(context, "请输入验证码");
                        return;
                    }
                    this.listener.onVerifyConfirm(this.mobile, captchaCode);

                } else {
                    ToastHelper.show("OnVerifyConfirmListener 不能为空");
                }
            });
            builder.setPositiveAutoDismiss(false);
            builder.setCanceledOnTouchOutside(cancelable);

            // Clicks on the refresh view go to this helper's onClick.
            verifyCodeImage = (ImageView) dialogView.findViewById(R.id.verify_code_iv);
            //刷新
            dialogView.findViewById(R.id.refresh_tv).setOnClickListener(this);
            //验证码
            verifyCodeEdit = (EditText) dialogView.findViewById(R.id.verify_code_et);
            verifyCodeEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The field is left-aligned while empty and centered once text is typed.
                    if (TextUtils.isEmpty(s)) {
                        verifyCodeEdit.setGravity(Gravity.LEFT);
                    } else {
                        verifyCodeEdit.setGravity(Gravity.CENTER);
                    }
                }
            });
            dialog = builder.create();
        }
        //设置验证码图片
        verifyCodeImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        verifyCodeImage.setImageDrawable(new PictureDrawable(svg.renderToPicture()));

        // Clearing the field gives each new image an empty entry; the watcher also resets the
        // gravity to left.
        verifyCodeEdit.setText("");
        if (!dialog.isShowing()) {
            dialog.show();
        } else {
            // When the dialog is already open, the new image replaces the old one; a 4048 response
            // also shows the 验证码错误 toast, while a code 0 response refreshes without a message.
            if (response.getCode() == 4048) {
                ToastUtils.showShortText(context, "验证码错误");
            }
        }
    }

    /**
     * 显示人机验证弹窗（不可取消）
     *
     * @param context  上下文
     * @param mobile   手机号
     * @param response 验证码请求结果
     * @param listener 确定按钮监听
     */
    public void showCaptchaNotCancelable(Context context, String mobile, YxHttpResult<CaptchaData> response, OnVerifyConfirmListener listener) {
        showCaptchaDialog(false, context, mobile, response, listener);
    }


    /**
     * 显示人机验证弹窗
     *
     * @param cancelable 是否可以取消
     */
    public void showCaptcha(boolean cancelable, Context context, String mobile,
                            YxHttpResult<CaptchaData> response, OnVerifyConfirmListener listener) {
        showCaptchaDialog(cancelable, context, mobile, response, listener);
    }


    @Override
    public void onClick(View v) {
        //简单防抖
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return;
        }
        // Clicks within 1000 ms of the last accepted one are dropped; for example, a click at
        // t=1500 after one at t=1000 returns early and leaves lastClickTime at 1000.
        lastClickTime = System.currentTimeMillis();

        // The subscription is handed to view for disposal, and hideProgress runs after the request
        // ends with either success or error.
        view.addDisposable(userTask.sendTokenCaptcha(mobile)
                .compose(YxSchedulers.switchSchedulers())
                .doAfterTerminate(() -> view.hideProgress())
                .subscribeWith(new YxSubscriber<YxHttpResult<CaptchaData>>() {
                    @Override
                    public void onValue(YxHttpResult<CaptchaData> response) {
                        // A successful refresh goes through the non-cancelable path with the
                        // stored mobile and listener; any other result shows the response's own
                        // message and leaves the dialog as it was.
                        if (response.isSuccess()) {
                            showCaptchaNotCancelable(view.getContext(), mobile, response, listener);
                        } else {
                            response.showMessage(view.getContext());
                        }
                    }
                }));
    }


}
