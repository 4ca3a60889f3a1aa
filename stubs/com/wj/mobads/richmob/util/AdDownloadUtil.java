// Stand-in for the RichMob ad SDK core (com.wj.mobads.richmob, not in the tree): members the code calls only. It reaches no network and has no ad to serve.
package com.wj.mobads.richmob.util;

/**
 * Downloads nothing (no network); no advertised app is installed.
 */
public final class AdDownloadUtil {
    public static void startDownload(String url, SdkConfig2 config) {
    }

    public static boolean isInstalled(String url) {
        return false;
    }
}
