/*
 * Connects page script in a WebView to native screens: each method marked @JavascriptInterface is
 * callable from the page and opens an activity from the host BaseActivity. The customer-service
 * path runs on the UI thread. It checks connectivity, shows the shared mLoadingDialog, then either
 * uses a chat SDK already set up (the static MobileApplication.isKFSDK flag) or asks for
 * READ_PHONE_STATE and sets the SDK up on a worker thread. Once the SDK is ready, getPeers picks
 * the next step from the number of peers returned: a chooser fragment, or ChatActivity with one
 * peer id or with an empty id.
 */
package com.allalix.hfs4p.base;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.m7.imkfsdk.MobileApplication;
import com.m7.imkfsdk.chat.ChatActivity;
import com.m7.imkfsdk.chat.d;
import com.m7.imkfsdk.chat.i;
import com.moor.imkf.GetPeersListener;
import com.moor.imkf.IMChatManager;
import com.moor.imkf.InitListener;
import com.moor.imkf.model.entity.Peer;
import com.moor.imkf.utils.NetUtils;
import com.allalix.hfs.BindStudentPresenter;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.raise.activity.ChildrenRaiseReportActivity;
import com.allalix.hfs.raise.activity.RaiseParentActivity;
import com.allalix.hfs4p.HFSApplicationLike;
import com.allalix.hfs4p.homepage.MainActivity;
import com.allalix.hfs4p.mine.activity.PrizeActivity;
import com.allalix.hfs4p.psychology.PsychologyTestActivity;
import com.allalix.permission.PermissionRequest;
import com.allalix.permission.callback.OnDeniedListener;
import com.allalix.permission.callback.OnGrantedListener;

import java.io.Serializable;
import java.util.List;

/**
 * Every bridge call starts its activity from mActivity, so the bridge lives only as long as that
 * activity is valid.
 */
public class BaseJsInterface implements Serializable {
    BaseActivity mActivity;
    /**
     * One instance per bridge, created in the constructor; startKF shows it, and each SDK setup
     * branch dismisses it.
     */
    d mLoadingDialog;

    public BaseJsInterface(BaseActivity activity) {
        mActivity = activity;
        mLoadingDialog = new d();
    }

    @JavascriptInterface
    public void improveScore() {
        Intent intent = new Intent(mActivity, RaiseParentActivity.class);
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void improveScoreReport() {
        Intent intent = new Intent(mActivity, ChildrenRaiseReportActivity.class);
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void myAssessment() {
    }

    @JavascriptInterface
    public void prizeActivity() {
        Intent intent = new Intent(mActivity, PrizeActivity.class);
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void psychoAssessment() {
        Intent intent = new Intent(mActivity, PsychologyTestActivity.class);
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void onlineTutor(){
        Intent intent = new Intent(mActivity, MainActivity.class);
        // MainActivity receives the value 1 under "launch_tab_key".
        intent.putExtra("launch_tab_key",1);
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void onlineCustomer(){
        // WebView calls bridge methods off the UI thread, and startKF shows a dialog and toasts,
        // so the work is posted to the UI thread.
        mActivity.runOnUiThread(
                ()->startKF()
        );
    }

    private void startKF() {
        // This return comes before the dialog is shown, so nothing has to be dismissed.
        if (!NetUtils.hasDataConnection(mActivity)) {
            Toast.makeText(mActivity,"当前没有网络连接",Toast.LENGTH_SHORT).show();
            return;
        }
        mLoadingDialog.show(mActivity.getFragmentManager(),"");

        // The flag is static and set by the init listener below, so after one successful setup
        // later taps skip the permission prompt and SDK init.
        if (MobileApplication.isKFSDK) {
            mLoadingDialog.dismiss();
            getPeers();
        } else {
            // On denial the dialog is only dismissed; no message is shown and the chat is not
            // opened.
            PermissionRequest.with(mActivity)
                    .permission(Manifest.permission.READ_PHONE_STATE)
                    .request(new OnGrantedListener() {
                        @Override
                        public void onGranted() {

                            startKFService();
                        }
                    }, new OnDeniedListener() {
                        @Override
                        public void onDenied() {
                            mLoadingDialog.dismiss();

                        }

                    });

        }
    }

    private void getPeers() {
        // The peer list arrives asynchronously, and its size decides what opens next.
        IMChatManager.getInstance().getPeers(new GetPeersListener() {
            @Override
            public void onSuccess(List<Peer> peers) {//判断技能组数

                // With 3 peers a chooser fragment gets the list under "Peers" and type "init".
                // With 1 peer ChatActivity opens with that peer's id. With 0 peers it opens with
                // "".
                if(peers.size()>1){
                    i dialogFragmentt = new i();
                    Bundle data = new Bundle();//创建Bundle对象
                    data.putSerializable("Peers", (java.io.Serializable) peers);
                    data.putString("type","init");
                    dialogFragmentt.setArguments(data);
                    dialogFragmentt.show(mActivity.getFragmentManager(),"");

                }else if(peers.size()==1){
                    //单技能租直接进入
                    startChatActivity(peers.get(0).getId());
                }else {
                    //没分配,给个默认值"",进入
                    startChatActivity("");
                }

            }

            @Override
            public void onFailed() {
                // The toast is posted to the UI thread whatever thread the SDK uses for this
                // callback.
                mActivity.runOnUiThread(() -> Toast.makeText(mActivity,"获取客服信息失败",Toast.LENGTH_SHORT).show());
            }
        });
    }

    private void startKFService(){
        // SDK setup runs on a new thread, so the permission callback returns at once.
        new Thread() {
            @Override
            public void run() {
                // The listener is registered before initChatManager is called, so the success or
                // failure callback has a receiver.
                IMChatManager.getInstance().setOnInitListener(new InitListener() {
                    @Override
                    public void oninitSuccess() {

                        // Marking the SDK ready lets later startKF calls go straight to getPeers.
                        MobileApplication.isKFSDK=true;
                        mLoadingDialog.dismiss();
                        getPeers();
                        Log.d("App","sdk初始化成功");
                    }



                    @Override
                    public void onInitFailed() {
                        // Clearing the flag makes the next tap request the permission and run
                        // setup again.
                        MobileApplication.isKFSDK=false;
                        mLoadingDialog.dismiss();
                        Toast.makeText(mActivity,"客服初始化失败,请填写正确的accessid",Toast.LENGTH_SHORT).show();
                        Log.d("App","sdk初始化失败,请填写正确的accessid");
                    }

                });
                // Setup gets the application, an access id, the bound user name and the user id.
                MobileApplication.initChatManager(HFSApplicationLike.getInstance().getApplication(),"YOUR_KF_ACCESS_ID", BindStudentPresenter.getUserName(), HFSApplicationLike.getUserId());
            }
        }.start();


    }

    /**
     * PeerId may be "" when no peer was assigned; ChatActivity gets it unchanged under "PeerId".
     */
    private void startChatActivity(String PeerId) {
        Intent intent = new Intent(mActivity, ChatActivity.class);
        intent.putExtra("PeerId", PeerId);
        mActivity.startActivity(intent);
    }

}
