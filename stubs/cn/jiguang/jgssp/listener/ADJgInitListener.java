// Stand-in for the JiGuang JG SSP ad SDK (cn.jiguang.jgssp): members the app calls only; no ads are ever served.
package cn.jiguang.jgssp.listener;

public interface ADJgInitListener {
    void onSuccess();

    void onFailed(String message);
}
