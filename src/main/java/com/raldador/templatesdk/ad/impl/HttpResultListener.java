package com.raldador.templatesdk.ad.impl;

/**
 * Checks the version a template declares against the versions this renderer reads.
 */
public final class HttpResultListener {

    public static boolean isSupportedVersion(String version) {
        return TemplateAdLoaderImpl.SUPPORTED_VERSIONS.contains(version);
    }
}
