/*
 * Holds the string names that template elements are registered under. BaseAdViewHolder passes most
 * of these names to ComponentArchive.getElementView to find its views. It also compares a clicked
 * holder's type against mute, and uses cta as the event name and tracker id for caller-supplied
 * custom views. Several names exist in a plain form and in a form prefixed with f_.
 */
package com.raldador.templatesdk.ad.api;

public final class AdElementType {

    public static final String adContainer = "adContainer";
    public static final String mediaContainer = "mediaContainer";
    public static final String title = "title";
    public static final String desc = "desc";
    public static final String mainImage = "mainImage";
    public static final String appIcon = "appIcon";
    public static final String ctaContainer = "ctaContainer";
    public static final String cta = "cta";

    public static final String close = "close";
    public static final String fClose = "f_close";
    public static final String countSkip = "countSkip";
    public static final String fCountSkip = "f_countSkip";
    public static final String countText = "countText";
    public static final String expandableText = "expandableText";
    public static final String mute = "mute";
    public static final String ctaDownload = "ctaDownload";
    public static final String logoContainer = "logoContainer";
    public static final String logo = "logo";
    public static final String defaultLogo = "defaultLogo";

    public static final String shake = "shake";
    public static final String shakeBackground = "shakeBackground";
    public static final String sixElements = "sixElements";
}
