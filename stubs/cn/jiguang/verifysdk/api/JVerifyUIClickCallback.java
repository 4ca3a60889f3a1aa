// Stand-in for JiGuang JVerification (carrier one-tap login SDK, not served): no SDK, so init fails and
// one-tap login is never available; callers fall back to their other login paths.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

public interface JVerifyUIClickCallback {
    void onClicked(Context context, View view);
}
