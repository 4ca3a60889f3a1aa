package com.seldenix.ssp.ad.registry;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads ad pictures with Glide.
 */
final class DefaultViewComponent implements ViewComponent {

    @Override
    public void loadImage(String url, ImageView imageView) {
        if (url == null || imageView == null) {
            return;
        }
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }
}
