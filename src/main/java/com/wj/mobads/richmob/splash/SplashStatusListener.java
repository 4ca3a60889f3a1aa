/*
 * Copies each status change from the ActionListener source into the controller's status field, and
 * does nothing on finish.
 */
package com.wj.mobads.richmob.splash;

import com.wj.mobads.richmob.helper.listener.ActionListener;

/**
 * 开屏状态监听 {@link ActionListener}
 *
 */
public final class SplashStatusListener implements ActionListener {

    public final SplashController controller;

    public SplashStatusListener(SplashController controller) {
        this.controller = controller;
    }

    @Override
    public final void onStatusChanged(int status) {
        controller.status = status;
    }

    @Override
    public final void onFinish() {
    }
}
