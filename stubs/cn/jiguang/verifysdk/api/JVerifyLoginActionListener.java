// Stand-in for JiGuang JVerification (carrier one-tap login SDK, not served): no SDK, so init fails and
// one-tap login is never available; callers fall back to their other login paths.
package cn.jiguang.verifysdk.api;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public interface JVerifyLoginActionListener {
    void onClicked(Context context, Activity activity, List<PrivacyBean> privacyBeans, JVerifyLoginBtClickCallback callback);
}
