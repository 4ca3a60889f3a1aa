// Stand-in for the Meishu ad SDK (com.hy.richmob.ms), the part its helpers in the tree call: types and called members only; it reaches no network and serves no ad.
package com.hy.richmob.ms.core.utils;

public class PackageBean {
    private AdBean ad;
    private LogBean log;

    public AdBean getAd() {
        return ad;
    }

    public LogBean getLog() {
        return log;
    }

    public static class AdBean {
        private SplashBean splash;

        public SplashBean getSplash() {
            return splash;
        }
    }

    public static class SplashBean {
        private int videoCacheTime;
        private int rs;

        public int getVideoCacheTime() {
            return videoCacheTime;
        }

        public int getRs() {
            return rs;
        }
    }

    public static class LogBean {
    }
}
