// Stand-in for the Meishu ad SDK (com.hy.richmob.ms), the part its helpers in the tree call: types and called members only; it reaches no network and serves no ad.
package com.hy.richmob.ms.core.utils;

/** The SDK's package config from its server: the stand-in has none. */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public PackageBean packageBean;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }
}
