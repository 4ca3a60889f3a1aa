// Stand-in for the Umeng share SDK (com.umeng.socialize): the screen Weibo returns to after a share. No share leaves
// the device here, so there is no result to hand on: the screen closes.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
