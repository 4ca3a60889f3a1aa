/*
 * Each of the four permission checks the BeiZi SDK makes goes to the host config when one was
 * given, and otherwise falls back to the base controller's answer; the config is set once at
 * construction, so every later check reads the same object.
 */
package cn.jiguang.jgssp.adapter.beizi;

import cn.jiguang.jgssp.config.ADJgInitConfig;

import com.beizi.fusion.BeiZiCustomController;

/**
 * Hands the host's privacy settings to the BeiZi SDK. Without a host config the SDK's defaults
 * apply.
 */
class InitConfigHolder extends BeiZiCustomController {
    /**
     * May be null; each check below tests it before reading from it.
     */
    final ADJgInitConfig config;

    public InitConfigHolder(ADJgInitConfig config) {
        this.config = config;
    }

    @Override
    public boolean isCanUseLocation() {
        return config == null ? super.isCanUseLocation() : config.isCanUseLocation();
    }

    @Override
    public boolean isCanUsePhoneState() {
        return config == null ? super.isCanUsePhoneState() : config.isCanUsePhoneState();
    }

    @Override
    public boolean isCanUseOaid() {
        return config == null ? super.isCanUseOaid() : config.isCanUseOaid();
    }

    @Override
    public boolean isCanUseWifiState() {
        return config == null ? super.isCanUseWifiState() : config.isCanUseWifiState();
    }
}
