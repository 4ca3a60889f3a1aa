/*
 * Image request callback that shows a received bitmap in the reward page's iconView. Errors and
 * null results leave the view as it was.
 */
package com.wj.mobads.richmob.reward;

import android.graphics.Bitmap;

import com.wj.mobads.richmob.http.callback.ImageCallback;

public final class PosterLoadCallback extends ImageCallback{
    public final RewardActivity page;

    public PosterLoadCallback(RewardActivity page) {
        this.page = page;
    }

    @Override
    public void onError(String error) {
    }

    @Override
    public void onResponse(Object responseObj) {
        Bitmap bitmap = (Bitmap)responseObj;
        if (bitmap != null) {
            page.iconView.setImageBitmap(bitmap);
        }
    }
}
