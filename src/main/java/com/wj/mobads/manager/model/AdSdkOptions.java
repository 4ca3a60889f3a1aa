package com.wj.mobads.manager.model;

/**
 * Options given with Ads.setDebug: how much the SDK logs.
 */
public class AdSdkOptions {
    /** 0 logs errors only; higher levels log more. */
    public int logLevel;
}
