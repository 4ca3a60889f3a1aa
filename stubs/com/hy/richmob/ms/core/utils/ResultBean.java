// Stand-in for the Meishu ad SDK (com.hy.richmob.ms), the part its helpers in the tree call: types and called members only; it reaches no network and serves no ad.
package com.hy.richmob.ms.core.utils;

public class ResultBean {
    /** An ad's fields as the SDK exports them to the app. */
    public static class AdInfo {
        private int creative_type;
        private String title;
        private String desc;
        private String[] imgUrls;
        private String[] videoUrls;
        private String iconUrl;
        private String cid;
        private String act_ext;
        private String deepLink;
        private String landingPageUrl;
        private String packageName;

        public void setCreative_type(int creative_type) {
            this.creative_type = creative_type;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setImgUrls(String[] imgUrls) {
            this.imgUrls = imgUrls;
        }

        public void setVideoUrls(String[] videoUrls) {
            this.videoUrls = videoUrls;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public void setAct_ext(String act_ext) {
            this.act_ext = act_ext;
        }

        public void setDeepLink(String deepLink) {
            this.deepLink = deepLink;
        }

        public void setLandingPageUrl(String landingPageUrl) {
            this.landingPageUrl = landingPageUrl;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }
    }
}
