/*
 * Subclasses SiChuanSplashActivity without adding or overriding any members.
 */
package com.allalix.hfs4p.start.launcher;

import com.allalix.hfs.start.SiChuanSplashActivity;

public class SiChuanParentSplashActivity extends SiChuanSplashActivity {
}
