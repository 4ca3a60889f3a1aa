/*
 * Builds network service interfaces from the YxNetworkManager instance named "hfs", either for its
 * configured host or for a host the caller gives. getBaseUrl maps each URLTYPE to either its plain
 * URL or its release URL. replaceUrl rewrites a url using the first URLREPLACE rule that matches.
 * Both return null for null input, and getBaseUrl also shows a toast for null and for the
 * custom-host types.
 */
package com.allalix.yxrequest;

import com.allalix.network.YxNetworkManager;

import unnamed.ToastHelper;

public class ServiceCreator {
    public static String BASE_URL = "http://mock-api.example/";

    public static <T> T create(Class<T> cls) {
        return YxNetworkManager.getInstance("hfs").createService(cls);
    }

    public static <T> T createWithHost(Class<T> cls, String host) {
        // The middle argument is always an empty string.
        return YxNetworkManager.getInstance("hfs").createServiceForHost(host, "", cls);
    }

    public static String getBaseUrl(URLTYPE urltype) {
        // A null type shows a base-URL mismatch toast and returns null, so callers must handle a
        // null result.
        if (urltype == null) {
            ToastHelper.show("baseUrl 匹配错误");
            return null;
        }
        // HAOFENSHU, CUSTOMERSERVICE, XDBX, IMAGE, GG_URL, YUEJUAN_URL, EXTERNAL_URL and
        // HFS_WECHAT use getUrl. FIND_URL, MOBILE_WEB_URL, TFB_WEB_URL, WEB_URL, SY_WEB_URL and
        // CAREER_HOST use getReleaseUrl. Each nested switch sees only the types its outer default
        // left over.
        switch (urltype) {
            case HAOFENSHU:
                return urltype.getUrl();
            case FIND_URL:
                return urltype.getReleaseUrl();
            default:
                switch (urltype) {
                    case MOBILE_WEB_URL:
                    case TFB_WEB_URL:
                    case WEB_URL:
                        return urltype.getReleaseUrl();
                    default:
                        switch (urltype) {
                            case SY_WEB_URL:
                            case CAREER_HOST:
                                return urltype.getReleaseUrl();
                            default:
                                switch (urltype) {
                                    case CUSTOMERSERVICE:
                                    case XDBX:
                                    case IMAGE:
                                    case GG_URL:
                                    case YUEJUAN_URL:
                                    case EXTERNAL_URL:
                                    case HFS_WECHAT:
                                        return urltype.getUrl();
                                    default:
                                        switch (urltype) {
                                            // MOCK_URL and CUSTOM_HOST get a toast and null; any
                                            // type not listed anywhere returns null with no toast.
                                            case MOCK_URL:
                                            case CUSTOM_HOST:
                                                ToastHelper.show("custom host 不允许调用 baseUrl");
                                                return null;
                                            default:
                                                return null;
                                        }
                                }
                        }
                }
        }
    }

    public static String replaceUrl(String url) {
        if (url == null) {
            return null;
        }
        // Rules are tried in the order EXAM, WRONG_ITEM, MESSAGE, MENTORINGS, EXAMV2, and only the
        // first whose pattern occurs is applied, to every occurrence of that pattern. For example,
        // a url containing both the MESSAGE and MENTORINGS patterns gets only the MESSAGE rewrite.
        URLREPLACE examRule = URLREPLACE.EXAM;
        if (url.contains(examRule.getUrl())) {
            return url.replace(examRule.getUrl(), examRule.getReplaceUrl());
        }
        URLREPLACE wrongItemRule = URLREPLACE.WRONG_ITEM;
        if (url.contains(wrongItemRule.getUrl())) {
            return url.replace(wrongItemRule.getUrl(), wrongItemRule.getReplaceUrl());
        }
        URLREPLACE messageRule = URLREPLACE.MESSAGE;
        if (url.contains(messageRule.getUrl())) {
            return url.replace(messageRule.getUrl(), messageRule.getReplaceUrl());
        }
        URLREPLACE mentoringsRule = URLREPLACE.MENTORINGS;
        if (url.contains(mentoringsRule.getUrl())) {
            return url.replace(mentoringsRule.getUrl(), mentoringsRule.getReplaceUrl());
        }
        URLREPLACE examV2Rule = URLREPLACE.EXAMV2;
        if (url.contains(examV2Rule.getUrl())) {
            return url.replace(examV2Rule.getUrl(), examV2Rule.getReplaceUrl());
        }
        // No pattern matched, so the url is returned unchanged.
        return url;
    }
}
