// Stand-in for the RichMob ad SDK core (com.wj.mobads.richmob, not in the tree): members the code calls only. It reaches no network and has no ad to serve.
package com.wj.mobads.richmob.helper;

import android.app.Activity;

/**
 * The page showing a downloadable app's function, permission or privacy text (extras CONTENT_TITLE and
 * CONTENT_TEXT_URL); no ad offers an app to download, so nothing opens it.
 */
public class RichDownActivity extends Activity {
}
