package com.raldador.templatesdk.ad.api.content;

/**
 * The six facts about an advertised app that a download ad must show: name, developer, version,
 * and the links to its privacy policy, permissions and functions.
 */
public interface SixElements {
    String getAppName();

    String getAuthorName();

    String getAppVersionName();

    String getPrivacyUrl();

    String getAppPermissionUrl();

    String getAppFunctionUrl();
}
