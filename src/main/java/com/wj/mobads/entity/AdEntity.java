package com.wj.mobads.entity;

/**
 * One ad platform of the WJ config: its tag and the app's credentials there.
 */
public final class AdEntity {
    public String tag;
    public String appId;
    public String appSecret;
}
