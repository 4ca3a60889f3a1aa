package unnamed;

import com.raldador.templatesdk.ad.api.BaseAdInterface;
import com.raldador.templatesdk.ad.api.VideoInteractionListener;

/**
 * The default bodies of BaseAdInterface's options for the template ads that do not offer them:
 * each option is accepted and has no effect.
 */
public final class AdDefaults {

    public static void setShowListener(BaseAdInterface ad, com.seldenix.ssp.ad.aa.b listener) {
    }

    public static void setTimeConfig(BaseAdInterface ad, String location, long skipTime, int minVideoDuration,
                                     int interactiveDuration, int interactiveDurationType) {
    }

    public static void setAutoPlay(BaseAdInterface ad, boolean autoPlay) {
    }

    public static void setCustomViewSource(BaseAdInterface ad, BaseAdInterface.CustomViewSource source) {
    }

    public static void setVideoInteractionListener(BaseAdInterface ad, VideoInteractionListener listener) {
    }

    public static void setShakeEnabled(BaseAdInterface ad, boolean enabled) {
    }

    public static void setSkipCountdown(BaseAdInterface ad, String text, long time, boolean useCopyTime) {
    }
}
