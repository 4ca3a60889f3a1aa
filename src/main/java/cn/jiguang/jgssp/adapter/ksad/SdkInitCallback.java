/*
 * Handles the KsAdSDK init result. Success sets ADSuyiIniter.isInitCallback under the shared lock,
 * then asks the initer to report success, which happens only if the start flag is also set.
 * Failure is forwarded as is.
 */
package cn.jiguang.jgssp.adapter.ksad;

import cn.jiguang.jgssp.util.ADJgLogUtil;

import com.kwad.sdk.api.KsInitCallback;

class SdkInitCallback implements KsInitCallback {

    final ADSuyiIniter initer;

    public SdkInitCallback(ADSuyiIniter initer) {
        this.initer = initer;
    }

    @Override
    public void onSuccess() {
        synchronized (ADSuyiIniter.getLock()) {
            ADSuyiIniter.isInitCallback = true;
        }
        ADJgLogUtil.d("ksadadapter onSuccess isInitCallback : " + ADSuyiIniter.isInitCallback);
        // Called after the lock is released; callSuccess takes the same lock itself before
        // checking both flags.
        initer.callSuccess();
    }

    @Override
    public void onFail(int code, String msg) {
        initer.callInitFailed(code, msg);
    }

}
