/*
 * Builds a guide page view of the requested kind, gives it the listener, and then installs it as
 * the activity's whole content. A null activity makes show do nothing, while a null type throws
 * NullPointerException from the switch. When the guide view yields no view, emptyView supplies the
 * content, and it returns null.
 */
package com.allalix.hfs.guidepage;

import android.app.Activity;
import android.view.View;

/**
 * 引导界面管理类
 */

public final class GuideManager {
    private static final String TAG = GuideManager.class.getSimpleName();

    public enum GUIDE_TYPE {
        CUSTOM,
        VIEWPAGER
    }

    public static void show(Activity activity, GUIDE_TYPE type, GuideView.GuideListener l) {
        if (null == activity) {
            return;
        }
        GuideView guideView;
        switch (type) {
            case CUSTOM:
                guideView = new CustomGuideView(activity);
                break;
            case VIEWPAGER:
                guideView = new ViewPagerGuideView(activity);
                break;
            default:
                guideView = new ViewPagerGuideView(activity);
                break;
        }
        guideView.setGuideListener(l);
        View view = guideView.getView();
        activity.setContentView(view == null ? emptyView() : view);
    }

    private static View emptyView() {
        // 默认视图，目前为空
        return null;
    }
}
