// Stand-in for the Pangle (CSJ) ad SDK (com.bytedance.sdk.openadsdk): members the code calls only; it serves no ad.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    void showDislikeDialog();

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
