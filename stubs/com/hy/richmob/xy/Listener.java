// Stand-in for the XinYi ad SDK (com.hy.richmob.xy): members the code calls only. It has no ad to serve: every load answers "no fill" through the listener.
package com.hy.richmob.xy;

public abstract class Listener {
    public void onBeforeRequest() {
    }

    public void onLoaded() {
    }

    public void onFailedToLoad(Exception e) {
    }

    public void onRendered() {
    }

    public void onRenderFailed(Exception e) {
    }

    public void onShown() {
    }

    public void onClicked() {
    }

    public void onLeftApplication() {
    }

    public void onClosed() {
    }
}
