/*
 * Builds a guide view of the requested type, gives it the listener, and makes the view it creates
 * the activity's whole content, replacing the existing layout. A null activity is only logged in
 * debug builds, and nothing is shown.
 */
package com.allalix.hfs4p.start.launcher.guidepage;

import android.app.Activity;
import android.view.View;

import com.allalix.hfs4p.HFSApplicationLike;
import com.allalix.log.EventLogger;

public final class GuideManager {

    public enum GUIDE_TYPE {
        CUSTOM,
        VIEWPAGER
    }

    private static final String TAG = GuideManager.class.getSimpleName();
    private static final boolean DEBUG = HFSApplicationLike.GLOBAL_DEBUG;


    public static void show(Activity activity, GUIDE_TYPE type, GuideView.OnGuideListener listener) {
        if (activity == null) {
            if (DEBUG) {
                EventLogger.f(TAG, "activity param is null");
            }
            return;
        }
        GuideView guideView = null;
        switch (type) {
            case CUSTOM:
                guideView = new CustomGuideView(activity);
                break;
            case VIEWPAGER:
                guideView = new ViewPagerGuideView(activity);
                break;
            // Any other value falls back to the ViewPager guide.
            default:
                guideView = new ViewPagerGuideView(activity);
                break;
        }

        guideView.setGuideListener(listener);
        View view = guideView.createView();
        // A null result from createView is replaced with createDefaultView's result before being
        // set as content.
        if (view == null) {
            if (DEBUG) {
                EventLogger.e(TAG, "GuideView is null, instead of default guide "
                        + "page");
            }
            view = createDefaultView();
        }
        activity.setContentView(view);
    }

    private static View createDefaultView() {
        return null;
    }
}
