/*
 * Shows a native recharge screen for study-coin goods and handles the presenter callbacks of
 * PaymentContract.ReChargeView. onCreate creates the presenter first. It then either shows a
 * blocking dialog, whose two callbacks both close the screen, or starts loading goods.
 * requestRechargeData shows a loading message that showGoods dismisses after it adds the goods
 * fragment once. submitRecharge asks the presenter to check an order. onPaymentInfo then saves the
 * info on success, posts the event type it was given, sets an OK result and finishes.
 */
package com.allalix.user.recharge.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.OpenVipUtil;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.event.ReChargeEvent;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.user.R;
import com.allalix.user.mine.presenter.PaymentContract;
import com.allalix.user.mine.presenter.ReChargePresenter;
import com.allalix.user.recharge.fragment.XuebiFragment;
import com.allalix.yxrequest.payments.entity.GoodList;
import com.allalix.yxrequest.userCenter.entity.RePaymentInfo;

import java.util.ArrayList;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/user/activity/XueBiRechargeActivity")
public class XueBiRechargeActivity extends BaseActivity implements PaymentContract.ReChargeView {
    public ReChargePresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitleBar(R.layout.activity_recharge, R.id.title);
        // The presenter must exist before requestRechargeData, which calls loadGoods on it.
        presenter = new ReChargePresenter(this);
        // Whichever way the dialog is closed, both callbacks finish the activity, so the goods are
        // never requested in this branch.
        if (ShieldUtil.isParentPayHiddenForClient()) {
            OpenVipUtil.showPolicyBlockedDialogWithMessage(this,
                    false, () -> {
                        finish();
                        return Unit.INSTANCE;
                    },
                    dialog -> {
                        finish();
                        return Unit.INSTANCE;
                    }, "暂不支持使用该功能");
        } else {
            requestRechargeData();
        }
    }

    /**
     * Gives the caller RESULT_OK with a "SUC" extra. onPaymentInfo calls it just before finish so
     * the result is delivered when the screen closes.
     */
    private void setSuccessResult() {
        Intent intent = new Intent();
        intent.putExtra("SUC", "SUC");
        setResult(RESULT_OK, intent);
    }

    public final void requestRechargeData() {
        // This loading message stays up until showGoods or onPaymentInfo calls dismissLoading.
        showLoadingMessage("正在加载...");
        presenter.loadGoods();
    }

    public void submitRecharge(String orderNo) {
        // No loading message is shown for the check, but onPaymentInfo still calls dismissLoading.
        UmengEvent.onEvent(this, "value_cz_xb_Pzfcg");
        presenter.checkPayResult(orderNo);
    }

    /**
     * @description 获取支付成功结果
     */
    @Override
    public void onPaymentInfo(YxHttpResult<RePaymentInfo> result, String eventType) {
        // Only a non-null result with code 0 is saved. The event, the OK result and finish happen
        // for any result, including null.
        dismissLoading();
        if (result != null && result.getCode() == 0) {
            HfsCommonPref.saveRePaymentInfo(result.getData());
        }
        EventBus.getDefault().post(new ReChargeEvent(eventType));
        setSuccessResult();
        finish();
    }

    public void openOrderList(){
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", Constants.webUrl("/#/order/orderList"));
        startActivity(intent);
    }

    @Override
    public void showGoods(GoodList goodList) {
        // The container check stops a repeated showGoods call from stacking a second fragment. A
        // null goodList adds nothing, but the loading message is still dismissed.
        if (goodList != null && getSupportFragmentManager().findFragmentById(R.id.llContainer) == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.llContainer, XuebiFragment.newInstance((ArrayList) goodList.getStudyCoins()));
            // commitAllowingStateLoss lets the commit go through even after the activity has saved
            // its state. The cost is that the addition may be lost if that state is restored.
            transaction.commitAllowingStateLoss();
        }
        dismissLoading();
    }

    /**
     * Finishing after starting the failure screen removes this screen from the back stack.
     */
    public void openPayFailed() {
        startActivity(new Intent(this, PayFailedActivity.class));
        finish();
    }
}
