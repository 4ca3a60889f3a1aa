// Stand-in for the JiGuang JG SSP ad SDK (cn.jiguang.jgssp), the host of the cn.jiguang.jgssp.adapter plug-ins: members the code calls only; no ads are ever served.
package cn.jiguang.jgssp.ad.adapter.loader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** What every plug-in loader reports to the host; the host hears it through its Callback. */
public abstract class ADBaseLoader {
    /** The host's side of a request. */
    public interface Callback {
        void onSuccess(ADBaseLoader loader);

        void onFailed(ADBaseLoader loader, int code, String message);

        void onEvent(ADBaseLoader loader, String event);
    }

    private Callback callback;
    private boolean bid;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setBid(boolean bid) {
        this.bid = bid;
    }

    /** Client bidding: the plug-in reports its price with callSuccess. */
    public boolean isBid() {
        return bid;
    }

    /** Material upload: the stand-in host collects none. */
    public boolean isRM() {
        return false;
    }

    public void rM(Map<String, Object> material) {
    }

    public void rML(List<Map<String, Object>> materials) {
    }

    public void callSuccess() {
        if (callback != null) {
            callback.onSuccess(this);
        }
    }

    public void callSuccess(int price) {
        callSuccess();
    }

    public void callSuccess(List<?> ads) {
        if (ads == null || ads.isEmpty()) {
            callFailed(-1, "no ad");
        } else {
            callSuccess();
        }
    }

    public void callFailed(int code, String message) {
        if (callback != null) {
            callback.onFailed(this, code, message);
        }
    }

    private void event(String event) {
        if (callback != null) {
            callback.onEvent(this, event);
        }
    }

    public void callClick() {
        event("click");
    }

    public void callExpose() {
        event("expose");
    }

    public void callClose() {
        event("close");
    }

    public void callSkip() {
        event("skip");
    }

    public void callReward() {
        event("reward");
    }

    public void callReward(Map<String, Object> data) {
        event("reward");
    }

    public void callVideoCache() {
    }

    public void callVideoComplete() {
    }

    public void callVideoError(int code, String message) {
    }

    public boolean hasExpired() {
        return false;
    }

    public void adapterBiddingResult(int result, ArrayList<Double> prices) {
    }

    public void adapterBiddingCentResult(int result, ArrayList<Integer> prices) {
    }

    public void adapterRelease() {
    }

    public void release() {
        adapterRelease();
        callback = null;
    }
}
