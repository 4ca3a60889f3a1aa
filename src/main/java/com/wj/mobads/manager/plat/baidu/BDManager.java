package com.wj.mobads.manager.plat.baidu;

/**
 * The Baidu SDK's state in this process: whether it is started and with which app id, and how its full-screen
 * videos play.
 */
public final class BDManager {

    private static final BDManager INSTANCE = new BDManager();

    public boolean initialized;
    public String appId;
    public boolean fullScreenUseSurfaceView;

    public static BDManager getInstance() {
        return INSTANCE;
    }
}
