// Stand-in for the RichMob ad SDK core (com.wj.mobads.richmob, not in the tree): members the code calls only. It reaches no network and has no ad to serve.
package com.wj.mobads.richmob.http.callback;

import android.graphics.Bitmap;

public abstract class ImageCallback {
    public void onImageResponse(Bitmap image) {
    }

    public void onResponse(Object responseObj) {
    }

    public abstract void onError(String error);
}
