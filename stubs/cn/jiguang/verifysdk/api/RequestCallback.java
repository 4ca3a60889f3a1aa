// Stand-in for JiGuang JVerification (carrier one-tap login SDK, not served): no SDK, so init fails and
// one-tap login is never available; callers fall back to their other login paths.
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {
    void onResult(int code, T message);
}
