package com.wj.mobads.manager;

import com.wj.mobads.manager.model.AdSdkOptions;

/**
 * The mediation's process-wide state: debug switch and options.
 */
public final class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public boolean debug;
    /** The options given with Ads.setDebug, else the defaults. */
    public AdSdkOptions config = new AdSdkOptions();
    /** Whether the Sigmob SDK has started, and with which app id. */
    public boolean sigInitialized;
    public String sigAppId;
    /** Whether the JuTui SDK has started, and with which app id (the Meishu start keeps its app id here too). */
    public boolean isInited;
    public String initAppId;
    /** Whether the Meishu SDK has started. */
    public boolean sdkInited;
    /** Whether the YF SDK has started, and with which app id. */
    public boolean yfInitialized;
    public String yfInitAppId;
    /** Whether the YLH (GDT) SDK has started, and with which app id. */
    public boolean ylhInitialized;
    public String ylhInitAppId;

    public static AdManager getInstance() {
        return INSTANCE;
    }
}
