package com.allalix.fudao.palette.v1;

import android.graphics.Bitmap;

/**
 * A page of the palette, providing its bitmap content and size.
 */
public interface Page {
    /**
     * Bitmap holding the page content; size is reported separately below.
     */
    Bitmap getContent();

    int getWidth();

    int getHeight();

    int getPageNum();
}
