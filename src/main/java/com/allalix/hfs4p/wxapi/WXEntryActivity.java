/*
 * Receives WeChat SDK callbacks in a short-lived activity. onCreate builds the IWXAPI and passes
 * the launching intent to it, onNewIntent passes any later intent, and the SDK then calls back
 * onReq or onResp. Auth responses become login, bind or FdLogin events chosen by their state
 * string. Confirmed subscribe-message responses are logged, posted on EventBus and uploaded. onReq
 * and onResp each end by calling finish().
 */
package com.allalix.hfs4p.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.ad.wxAd.enums.FromType;
import com.allalix.hfs.event.BindEvent;
import com.allalix.hfs.event.FdLoginEvent;
import com.allalix.hfs.event.LoginEvent;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.hfs.utils.WXUtil;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public IWXAPI wxApi;
    public final String TAG = "WXEntryActivity";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(wxApi == null){
            // The third argument is the SDK's signature-check flag, passed as false here.
            wxApi = WXAPIFactory.createWXAPI(this, HfsApp.getInstance().getWxId(), false);
        }
        try {
            // Any exception from parsing the incoming intent is printed and the activity
            // finishes.
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent() calls see this one and not the
        // launching intent.
        setIntent(intent);
        // Relies on wxApi having been created in onCreate.
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests are not handled; the activity simply closes.
        finish();
    }



    @Override
    public void onResp(BaseResp resp) {
        // 1: SendAuth response, 18: SubscribeMessage response
        if (resp.getType() == 1) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            // A failed response only shows the "authorization failed" toast and still falls
            // through to the state check below.
            if (resp.errCode != 0){
                ToastUtils.showShortText(getApplicationContext(), "授权失败");
            }
            // A null or empty state, or one matching none of the three values, posts no event.
            if(!TextUtils.isEmpty(authResp.state)){
                String state = authResp.state;
                if(TextUtils.equals(state, FromType.WECHATE_LOGIN.getValue())){
                    LoginEvent loginEvent = new LoginEvent();
                    loginEvent.setCode(authResp.code);
                    EventBus.getDefault().post(loginEvent);
                }else if(TextUtils.equals(state, FromType.WECHATE_BIND.getValue())){
                    BindEvent bindEvent = new BindEvent();
                    bindEvent.setCode(authResp.code);
                    EventBus.getDefault().post(bindEvent);
                }else if(TextUtils.equals(state, FromType.WECHATE_FD_LOGIN.getValue())){
                    FdLoginEvent loginEvent = new FdLoginEvent();
                    loginEvent.setCode(authResp.code);
                    EventBus.getDefault().post(loginEvent);
                }

            }
        } else if (resp.getType() == 18) {
            SubscribeMessage.Resp subscribeMsgResp = (SubscribeMessage.Resp) resp;
            // Any action other than "confirm" leads straight to finish() with nothing logged or
            // posted.
            if (subscribeMsgResp.action.equals("confirm")) {
                // The event name depends on whether the app runs as the student or the parent
                // client.
                UmengEvent.onEvent(this, HfsApp.getInstance().isStudentClient() ? "hfs_stu_wx_sq" : "hfs_par_wx_sq");
                // Scene 400 logs one event name; every other scene logs the other.
                UmengEvent.onEvent(this, subscribeMsgResp.scene == 400 ? "gzgzh_h5_sqcg_gz" : "gzgzh_h5_sqcg_cg");
                EventBus.getDefault().post(subscribeMsgResp);
                // The upload result is dropped by a no-op subscriber.
                WXUtil.uploadSubscribeResult(subscribeMsgResp).subscribeWith(YxSubscriber.createNoOp());
            }
        }

        // Runs for every response type, including types other than 1 and 18.
        finish();
    }
}
