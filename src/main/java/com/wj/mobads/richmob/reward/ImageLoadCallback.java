/*
 * Image request callback for the landing view's main picture: when a bitmap arrives, it is shown
 * in srcImage, which bindListeners requests from content.
 */
package com.wj.mobads.richmob.reward;

import android.graphics.Bitmap;

import com.wj.mobads.richmob.http.callback.ImageCallback;

public final class ImageLoadCallback extends ImageCallback{
    public final RewardLandingView landing;

    public ImageLoadCallback(RewardLandingView landing) {
        this.landing = landing;
    }

    @Override
    public void onError(String error) {
    }

    @Override
    public void onResponse(Object responseObj) {
        // The response is expected to be a Bitmap. A null bitmap, like an error, leaves the
        // picture unchanged.
        Bitmap bitmap = (Bitmap)responseObj;
        if (bitmap != null) {
            landing.srcImage.setImageBitmap(bitmap);
        }
    }
}
