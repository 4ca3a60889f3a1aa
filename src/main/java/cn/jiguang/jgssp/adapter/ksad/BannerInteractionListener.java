/*
 * Maps KsNativeAd interaction events for a banner onto its loader: a click becomes callClick and a
 * show becomes callExpose. Download-tip dialog events are ignored.
 */
package cn.jiguang.jgssp.adapter.ksad;

import android.content.DialogInterface;
import android.view.View;

import com.kwad.sdk.api.KsNativeAd;

class BannerInteractionListener implements KsNativeAd.AdInteractionListener {

    final BannerAdLoader loader;

    public BannerInteractionListener(BannerAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdClicked(View view, KsNativeAd ksNativeAd) {

        loader.callClick();
    }

    @Override
    public void onAdShow(KsNativeAd ksNativeAd) {
        loader.callExpose();
    }

    @Override
    public void onDownloadTipsDialogShow() {

    }

    @Override
    public void onDownloadTipsDialogDismiss() {

    }

    @Override
    public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
        // Returns false, so this listener does not take over the download dialog.
        return false;
    }

}
