package com.raldador.templatesdk.ad.impl;

/**
 * What a user did with a rendered ad.
 */
public enum AdUserInteraction {
    ClickAd, CallToAction, Shake, Rotate, Sweep, Close, Skip, Mute, ClickPrivacy, ClickPermission, ClickFoundation;

    /**
     * The interaction for a tapped component type or a reported sub action, or null for one that
     * asks for none.
     */
    public static AdUserInteraction interaction(String type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case "adContainer":
            case "mediaContainer":
            case "mainImage":
            case "video":
            case "title":
            case "desc":
            case "appIcon":
                return ClickAd;
            case "cta":
            case "ctaContainer":
            case "ctaDownload":
                return CallToAction;
            case "shake":
            case "shakeBackground":
                return Shake;
            case "rotate":
                return Rotate;
            case "swipe":
            case "sweep":
            case "interaction":
                return Sweep;
            case "close":
            case "f_close":
                return Close;
            case "skip":
            case "countSkip":
            case "f_countSkip":
                return Skip;
            case "mute":
                return Mute;
            case "privacy":
                return ClickPrivacy;
            case "permission":
                return ClickPermission;
            case "foundation":
                return ClickFoundation;
            default:
                return null;
        }
    }
}
