package com.raldador.templatesdk.ad.api;

import android.graphics.Bitmap;

public interface NativeAdData {

    String getImageUrl();

    String getVideoUrl();

    boolean isVideo();

    String getLogoUrl();

    String getIconUrl();


    AppInfo getAppInfo();

    String getTitle();

    String getDesc();

    String getTemplate();


    String getAdvertiser();


    interface AppInfo {
        String getAppIconUrl();

        String getPackageName();

        String getName();

        String getDeveloper();

        String getVersionName();

        /**
         * privacy policy link
         *
         * @return privacy policy link
         */
        String getPrivacyUrl();

        /**
         * application permission list page link
         *
         * @return application permission list page link
         */
        String getPermissionUrl();
    }


    Bitmap getLogoBitmap();

    /**
     * Returns Integer rather than int, so callers must handle null before unboxing.
     */
    Integer getAdType();
}
