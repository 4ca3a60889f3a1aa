/*
 * Hosts a web-page recharge screen for membership. onCreate fills in a default member page URL
 * when the launching intent has none, and then reads "extra_event_id" as both the event id and the
 * screen title. parseIntent adds the action-key extra to the URL. onPaymentResult stores the
 * payment info when the result code is 0. It then posts a "vip" ReChargeEvent and sets an OK
 * result, and it does these two things for every result.
 */
package com.allalix.user.recharge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.event.ReChargeEvent;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.hfs.utils.UmengEventParamsUtil;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.userCenter.entity.RePaymentInfo;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/user/activity/RechargeActivity")
public class RechargeActivity extends WebViewActivity {
    public static final String EXTRA_EVENT = "event";
    public static final String EXTRA_RED_PACKET = "extra_red_packet";
    public static final String EXTRA_ACTION_KEY_ID = "extra_action_key_id";

    /**
     * 事件id
     */
    public String eventId2 = "";

    /**
     * getStringExtra gives null when the extra is absent, so eventId2 can change from "" to null
     * here. It runs after super.onCreate so the title is set on a screen that has already been
     * created.
     */
    private void initEventId() {
        eventId2 = getIntent().getStringExtra("extra_event_id");
        setCustomTitle(eventId2);
    }

    @Override
    public void parseIntent() {
        super.parseIntent();
        // The extra's value is appended verbatim after "&" to the url the parent's parseIntent
        // produced. An empty or missing extra leaves the url unchanged.
        if(!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_ACTION_KEY_ID))){
            url = url + "&" +getIntent().getStringExtra(EXTRA_ACTION_KEY_ID);
        }
    }

    /**
     * @description 获取事件ID
     */
    public String getEventId() {
        return this.eventId2;
    }


    /**
     * Payment info is saved only for a non-null result with code 0. The event and the OK result
     * are set even for a failed or null result.
     */
    public final void onPaymentResult(YxHttpResult<RePaymentInfo> result) {
        if (result != null && result.getCode() == 0) {
            HfsCommonPref.saveRePaymentInfo(result.getData());
        }
        EventBus.getDefault().post(new ReChargeEvent("vip"));
        setSuccessResult();
    }

    public void trackPaymentSuccess() {
        UmengEvent.onEvent(this, "value_cz_hy_Pzfcg");
        UmengEventParamsUtil.INSTANCE.logEvent(this, getEventId(), "已支付订单");
    }

    /**
     * Sets RESULT_OK with a "SUC" extra but does not finish the activity, so the caller only
     * receives it when this screen closes.
     */
    public final void setSuccessResult() {
        Intent intent = new Intent();
        intent.putExtra("SUC", "SUC");
        setResult(RESULT_OK, intent);
    }

    public void openOrderList(){
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", Constants.webUrl("/#/order/orderList"));
        startActivity(intent);
    }

    /**
     * Finishing after starting the failure screen keeps this screen out of the back stack.
     */
    public void openPayFailed() {
        startActivity(new Intent(this, PayFailedActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle saveInstance) {
        // The default url is written into the launching intent before super.onCreate, so intent
        // reads made during the parent's creation already find a url.
        if (TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
            getIntent().putExtra("url", Constants.mobileWebUrl("uni_modules/hfs-fe-uni-module/memberPages/member/member"));
        }
        super.onCreate(saveInstance);
        initEventId();
    }
}
