package unnamed;

import com.ptg.adsdk.lib.interf.PtgSplashAd;

public final class SplashAdListenerStub {
  /**
   * adListener is never called back, whatever errorCode is.
   */
  public static void ignoreAdListener(PtgSplashAd.AdInteractionListener adListener, int errorCode) {
    //nothing to do in this stub
  }
}
