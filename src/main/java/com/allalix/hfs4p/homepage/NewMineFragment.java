/*
 * Hosts the base class's web-based mine page and adds one JavaScript entry that opens child
 * information. openPersonalInfo sends users with no bound student, or trialing without a logged-in
 * student, to the bind screen with request code 1. onActivityResult answers that request and also
 * handles scan results returned with result code 1, opening either a screen-link bind page or the
 * page the scanned text points to.
 */
package com.allalix.hfs4p.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allalix.hfs.BaseNewMineFragment;
import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.event.RefreshInformEvent;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.hfs4p.impl.IntentHelpImpl;
import com.allalix.hfs4p.mine.activity.ChildrenInfoActivity;
import com.allalix.user.bind.activity.NewBindStudentActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMineFragment extends BaseNewMineFragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replaces the inherited jsInterface before reloadPage runs. The subclass adds
        // toPersonalInfo, which ignores its userId and posts to the UI thread, because JavaScript
        // calls arrive on a WebView background thread.
        jsInterface = new InnerJsInterface((BaseActivity) getActivity(), webView) {
            @JavascriptInterface
            public void toPersonalInfo(String userId) {
                NewMineFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NewMineFragment.this.openPersonalInfo();
                    }
                });
            }
        };
        reloadPage();
    }

    /**
     * 打开孩子信息页，未绑定学生时先去绑定
     */
    public void openPersonalInfo() {
        if (!HfsApp.isBindStudent()) {
            Intent bindStudentIntent = new Intent(getContext(), NewBindStudentActivity.class);
            startActivityForResult(bindStudentIntent, 1);
        } else if (!HfsCommonPref.isStudentLogged() && HfsCommonPref.isStudentTrialing()) {
            Intent trialStudentIntent = new Intent(getContext(), NewBindStudentActivity.class);
            trialStudentIntent.putExtra("key_virtual_student_id", HfsCommonPref.getCommonDeviceId());
            startActivityForResult(trialStudentIntent, 1);
        } else {
            UmengEvent.onEvent(getActivity(), "kf_wd_hzxx_Bksxm");
            Intent intent = new Intent();
            intent.setClass(getActivity(), ChildrenInfoActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity.RESULT_OK is -1, so this branch never overlaps the scan branch below, which
        // checks only resultCode == 1 and accepts any request code.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {//绑定学生成功回调
            Intent mIntent = new Intent(getActivity(), ChildrenInfoActivity.class);
            // Resets the database session and posts RefreshInformEvent before opening child
            // information.
            HfsApp.resetDaoSession();
            EventBus.getDefault().post(new RefreshInformEvent());
            startActivity(mIntent);
        } else if (resultCode == 1) {
            String result = data.getStringExtra("CaptureResult");
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("device")) { // 扫码关联接口
                        // For example, {"token":"t","device":"d","model":"m"} opens
                        // mobileWebUrl("pages/lnkScreen/bindstudent?token=t&device=d&model=m").
                        // optString turns missing keys into empty strings.
                        String token = jsonObject.optString("token");
                        String device = jsonObject.optString("device");
                        String model = jsonObject.optString("model");
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        String url = Constants.mobileWebUrl("pages/lnkScreen/bindstudent" + "?token=" + token + "&device=" + device + "&model=" + model);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    } else {
                        // JSON without a device key, and text that is not JSON at all (the catch
                        // below), both go to buildUrlIntent; a null intent means nothing is
                        // opened.
                        Intent intent = new IntentHelpImpl().buildUrlIntent(getActivity(), result);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    Intent intent = new IntentHelpImpl().buildUrlIntent(getActivity(), result);
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.allalix.hfs4p.R.layout.fragment_new_mine, container, false);
    }
}
