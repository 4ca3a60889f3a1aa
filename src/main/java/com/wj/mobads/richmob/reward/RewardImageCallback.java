/*
 * Handles the reward page's main image request. A failure is logged and reported through
 * onLoadFailed. A bitmap is shown in imageView, followed by a message to the page's handler and a
 * posted show-image event.
 */
package com.wj.mobads.richmob.reward;

import android.graphics.Bitmap;

import com.wj.mobads.richmob.http.callback.ImageCallback;
import com.wj.mobads.richmob.helper.RichLogger;

public final class RewardImageCallback extends ImageCallback{
    public final RewardActivity page;

    public RewardImageCallback(RewardActivity page) {
        this.page = page;
    }

    @Override
    public void onError(String error) {
        RichLogger.log("Richmob-Reward", "onError: " + error);
        page.onLoadFailed();
    }

    @Override
    public void onResponse(Object responseObj) {
        // The cast sits outside the try block, so a response that is not a Bitmap throws from this
        // method instead of being caught.
        Bitmap bitmap = (Bitmap) responseObj;

        try {
            RichLogger.log("Richmob-Reward", "onResponseImage: --" + bitmap);

            // Nothing is shown or signalled when imageLayout or the bitmap is null.
            if (page.imageLayout != null && bitmap != null) {
                page.imageView.setImageBitmap(bitmap);
                if (page.handler != null) {
                    page.handler.sendEmptyMessage(1);
                }

                page.postEvent(page.MSG_SHOW_IMAGE, 1);
            }
        } catch (Exception e) {
        }
    }
}
