/*
 * Handles the KsAdSDK start result. Success sets ADSuyiIniter.isStartCallback under the shared
 * lock, then calls callSuccess, which reports only once the init flag is set too. Failure is
 * forwarded as is.
 */
package cn.jiguang.jgssp.adapter.ksad;

import cn.jiguang.jgssp.util.ADJgLogUtil;

import com.kwad.sdk.api.KsInitCallback;

class SdkStartCallback implements KsInitCallback {
    final ADSuyiIniter initer;

    public SdkStartCallback(ADSuyiIniter initer) {
        this.initer = initer;
    }

    @Override
    public void onSuccess() {
        synchronized (ADSuyiIniter.getLock()) {
            ADSuyiIniter.isStartCallback = true;
        }
        ADJgLogUtil.d("ksadadapter onSuccess isStartCallback : " + ADSuyiIniter.isStartCallback);
        // Runs outside the synchronized block, because callSuccess acquires the same lock itself.
        initer.callSuccess();

    }

    @Override
    public void onFail(int code, String msg) {
        initer.callInitFailed(code, msg);
    }
}
