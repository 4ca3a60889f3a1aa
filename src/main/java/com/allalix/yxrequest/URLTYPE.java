package com.allalix.yxrequest;

/**
 * The hosts the app talks to, each with the url used for API calls and the one of the released
 * web pages. ServiceCreator.getBaseUrl picks which of the two a type gives. The web page bases end
 * in '/': Constants.webUrl(path) and the others append a page path without one. Requests sent through
 * the app's client are pointed at the backend set by com.allalix.network.BaseUrl's setting.
 */
public enum URLTYPE {
    HAOFENSHU("https://api.example", "https://api.example"),
    FIND_URL("https://find.example/", "https://find.example/"),
    MOBILE_WEB_URL("https://m.example/", "https://m.example/"),
    TFB_WEB_URL("https://tfb.example/", "https://tfb.example/"),
    WEB_URL("https://www.example/", "https://www.example/"),
    SY_WEB_URL("https://sy.example/", "https://sy.example/"),
    CAREER_HOST("https://career-api.example", "https://career-api.example"),
    CUSTOMERSERVICE("https://kefu.example", "https://kefu.example"),
    XDBX("https://xdbx.example", "https://xdbx.example"),
    IMAGE("https://image-serv.example", "https://image-serv.example"),
    GG_URL("https://ads.example", "https://ads.example"),
    YUEJUAN_URL("https://grading-gateway.example", "https://grading-gateway.example"),
    EXTERNAL_URL("https://external.example", "https://external.example"),
    HFS_WECHAT("https://wechat.example", "https://wechat.example"),
    MOCK_URL("http://mock-api.example/", "http://mock-api.example/"),
    CUSTOM_HOST("https://custom-host.example", "https://custom-host.example");

    private final String url;
    private final String releaseUrl;

    URLTYPE(String url, String releaseUrl) {
        this.url = url;
        this.releaseUrl = releaseUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getReleaseUrl() {
        return releaseUrl;
    }
}
