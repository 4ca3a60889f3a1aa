/*
 * Adapts a Kuaishou interstitial to AdBidding so BiddingReporter can handle it like the other ad
 * types; each method passes straight to the SDK ad, which must not be null.
 */
package cn.jiguang.jgssp.adapter.ksad.bid.wrapper;

import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;

public class InterstitialAdBidding implements AdBidding {
    private final KsInterstitialAd ad;

    public InterstitialAdBidding(KsInterstitialAd ad) {
        this.ad = ad;
    }

    @Override
    public int getEcpm() {
        return ad.getECPM();
    }

    @Override
    public void win(long ecpm, long secondPrice) {
        // The ad's own price goes to the SDK together with the runner-up price.
        ad.setBidEcpm(ecpm, secondPrice);
    }

    @Override
    public void loss(int reason, int winPrice) {
        // The reason is passed on unchanged, with the winning price attached.
        ad.reportAdExposureFailed(reason, new AdExposureFailedReason().setWinEcpm(winPrice));
    }
}
