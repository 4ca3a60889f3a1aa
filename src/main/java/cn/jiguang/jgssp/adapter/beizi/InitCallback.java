package cn.jiguang.jgssp.adapter.beizi;

import com.beizi.fusion.BeiZis;

/**
 * Reports the end of the BeiZi SDK's asynchronous start to the host.
 */
class InitCallback implements BeiZis.InitCallback {
    final ADSuyiIniter initer;

    public InitCallback(ADSuyiIniter initer) {
        this.initer = initer;
    }

    @Override
    public void onSuccess() {
        initer.callInitSuccess();
    }

    @Override
    public void onFailed(int code, String message) {
        initer.callInitFailed(code, message);
    }
}
