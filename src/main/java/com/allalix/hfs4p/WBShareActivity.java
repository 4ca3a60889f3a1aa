/*
 * Declares an empty activity that inherits all of its behaviour from WBShareCallBackActivity.
 */
package com.allalix.hfs4p;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity{
}
