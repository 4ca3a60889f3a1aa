package com.allalix.live.gensee.base;

import android.app.Activity;

import com.allalix.hfs.base.BaseActivity;

/**
 * The base of the live screens (the CC live room, the replays list): the push receiver shows no in-app notice over
 * them. Hands its helpers the screen as the live host.
 */
public class LiveBaseActivity extends BaseActivity {

    public Activity getLiveHost() {
        return this;
    }
}
