/*
 * Adds no members; its behavior comes entirely from the inherited DingCallBack.
 */
package com.allalix.hfs4p.ddshare;

import com.umeng.socialize.media.DingCallBack;

public class DDShareActivity extends DingCallBack {
}
