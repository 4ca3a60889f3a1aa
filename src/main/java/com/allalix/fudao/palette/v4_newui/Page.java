/*
 * Describes a page by its bitmap content, dimensions and page number.
 */
package com.allalix.fudao.palette.v4_newui;

import android.graphics.Bitmap;

public interface Page {
    Bitmap getContent();

    int getHeight();

    int getWidth();

    int getPageNum();
}
