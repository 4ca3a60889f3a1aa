package com.seldenix.ssp.ad.registry;

import android.widget.ImageView;

/**
 * Loads the pictures of rendered ads into their image views.
 */
public interface ViewComponent {
    void loadImage(String url, ImageView imageView);
}
