/*
 * Builds a dialog in which the user picks one of two payment boxes and, optionally, applies a
 * balance read from HfsCommonPref against the price. The constructor creates the dialog at once.
 * setUseXuebi must come before setPrice, which reads the flag. On confirm, the chosen type code
 * goes to the listener and the dialog closes. isShowing is set by show, cleared by the dismiss
 * listener, and guards show and dismiss.
 */
package com.allalix.hfs.fudao;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.R;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxdnaui.AfdDialogsKt;
import com.allalix.yxdnaui.NewDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class PayDialog {
    /**
     * These views are assigned inside the showCustomDialog callback in createDialog.
     */
    public CheckBox vipXuebiCheckBox, wechatCheckBox;
    public TextView vipXuebiTv, actualPayPriceTv;
    public CheckBox alipayCheckBox;
    /**
     * Set true in show and reset by the dismiss listener, so a second show while open returns
     * early.
     */
    public boolean isShowing;
    public Activity activity;
    public NewDialog dialog;

    /**
     * actualPriceTv and actualPayPriceTv are looked up from the same view id, so both refer to the
     * same TextView.
     */
    public TextView actualPriceTv;

    public View vipXuebiLayout;

    public OnPayDialogResultInterface resultListener;
    /**
     * Read by setPrice, so it must be set before setPrice is called to take effect there.
     */
    public boolean useXuebi = false;

    public PayDialog(Activity activity, OnPayDialogResultInterface resultListener) {
        this.resultListener = resultListener;
        this.activity = activity;
        createDialog();
    }

    public PayDialog createDialog() {
        // The lambda parameter named dialog shadows the field of the same name inside this block.
        dialog = AfdDialogsKt.showCustomDialog(activity, dialog -> {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_pay_new_dialog, null);
            dialog.setContentView(contentView);
            ((TextView)contentView.findViewById(R.id.titleTv)).setText("请选择支付方式");
            vipXuebiCheckBox = contentView.findViewById(R.id.cb_vip_xuebi);
            vipXuebiTv = contentView.findViewById(R.id.tv_vip_xuebi);
            actualPriceTv = contentView.findViewById(R.id.tv_actual_pay_price);
            // Same id as the line above, so this is the same view under a second name.
            actualPayPriceTv = contentView.findViewById(R.id.tv_actual_pay_price);
            actualPayPriceTv.setTextColor(ContextCompat.getColor(activity, R.color.r25));
            wechatCheckBox = contentView.findViewById(R.id.cb_wechat);
            alipayCheckBox = contentView.findViewById(R.id.cb_alipay);
            vipXuebiLayout = contentView.findViewById(R.id.rl_vip_xuebi);


            // Both payment boxes start unchecked so that the user must choose one explicitly.
            wechatCheckBox.setChecked(false);
            alipayCheckBox.setChecked(false);

            // Checking either payment box unchecks the other, so at most one is checked.
            // Unchecking does nothing, so both may end up unchecked.
            wechatCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if(isChecked){
                    alipayCheckBox.setChecked(false);
                }

            });
            alipayCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if(isChecked){
                    wechatCheckBox.setChecked(false);
                }
            });

            contentView.findViewById(R.id.cancelBtn).setOnClickListener(view -> {
                dismiss();
            });
            contentView.findViewById(R.id.okBtn).setOnClickListener(view -> {
                int type = 0;
                // Alipay is tested first and gives 111, WeChat gives 14. If neither is checked,
                // type stays 0, which shows a toast and keeps the dialog open.
                if(alipayCheckBox.isChecked()) type = 111; else  if(wechatCheckBox.isChecked()) type = 14;
                if (type == 0) {
                    ToastUtils.showShortText(activity, "请选择支付类型");
                    return;
                }

                if (resultListener != null) {
                    resultListener.onPayTypeSelected(type);
                }
                // Closes the underlying dialog directly rather than through dismiss().
                dialog.getDialog().dismiss();
            });
            // Clears isShowing whenever the dialog closes, so that show can open it again.
            dialog.setOnDismissListener(di -> {
                isShowing = false;
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
        return this;
    }

    /**
     * Does nothing unless the dialog exists and is marked as showing.
     */
    public void dismiss(){
        if(dialog != null && isShowing) {
            dialog.applyBottom();
        }
    }

    public PayDialog setUseXuebi(boolean use) {
        this.useXuebi = use;
        return this;
    }


    /**
     * The coin row is touched only when useXuebi is set. With a positive balance the amount
     * offered is min(price, balance). For example, a price of 30 with a balance of 12 offers 12,
     * and checking the box shows ￥18; a price of 10 with a balance of 12 offers 10 and shows ￥0.
     * Each toggle passes the checked state and that amount to the callback.
     */
    public PayDialog setPrice(float price, Function2<Boolean, Float, Unit> callback) {
        if (useXuebi) {
            float balance = HfsCommonPref.getStudentFloatValue();
            if (balance > 0) {
                vipXuebiCheckBox.setEnabled(true);
                final float xuebiAmount = Math.min(price, balance); // 此刻将使用的学币
                vipXuebiTv.setText(activity.getString(R.string.xuebi_balance_count, CommonUtils.formatNumber(balance)) + activity.getString(R.string.xuebi_as_money_count, CommonUtils.formatNumber(xuebiAmount)));
                vipXuebiCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {

                    if (isChecked) {
                        // Math.max keeps the shown price from going below zero.
                        actualPriceTv.setText("￥" + CommonUtils.formatNumber(Math.max(price - xuebiAmount, 0.0F)));
                    } else {
                        actualPriceTv.setText("￥" + CommonUtils.formatNumber(price));
                    }
                    callback.invoke(isChecked, xuebiAmount);
                });
            } else {
                // When the balance is zero or below, the box is unchecked and disabled, and if it
                // was checked the callback is told that no coins are used.
                vipXuebiCheckBox.setOnCheckedChangeListener(null);
                // The old listener is removed first so that this programmatic uncheck does not run
                // it, and the callback is called directly instead.
                if (vipXuebiCheckBox.isChecked()) {
                    vipXuebiCheckBox.setChecked(false);
                    callback.invoke(false, 0.0F);
                }
                vipXuebiCheckBox.setEnabled(false);
                vipXuebiTv.setText(activity.getString(R.string.xuebi_balance_count, CommonUtils.formatNumber(balance)));
            }
        }
        // The row is hidden whenever useXuebi is false, whatever the balance.
        vipXuebiLayout.setVisibility(useXuebi ? View.VISIBLE : View.GONE);
        // Runs on every call and writes the full price, replacing any reduced price shown before.
        actualPriceTv.setText("￥" + CommonUtils.formatNumber(price));
        return this;
    }

    /**
     * Returns early if the dialog is already showing or was never built. Both payment boxes are
     * reset on each opening. applyTop is used while the activity is alive and not finishing;
     * otherwise showWithoutActivity is used.
     */
    public void show() {
        if (isShowing) {
            return;
        }
        if (dialog == null) {
            return;
        }
        wechatCheckBox.setChecked(false);
        alipayCheckBox.setChecked(false);
        if (activity != null && !activity.isFinishing()) {
        dialog.applyTop();
        }else {
            dialog.showWithoutActivity();
        }
        isShowing = true;
    }

    public interface OnPayDialogResultInterface {
        // type 14 微信，111 支付宝
        void onPayTypeSelected(int type);
    }
}
