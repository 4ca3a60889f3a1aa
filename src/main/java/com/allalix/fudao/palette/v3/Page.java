/*
 * Describes a page by its pixel size, its page number and its bitmap content.
 */
package com.allalix.fudao.palette.v3;

import android.graphics.Bitmap;

public interface Page {
    int getWidth();

    int getHeight();

    int getPageNum();


    Bitmap getContent();
}
