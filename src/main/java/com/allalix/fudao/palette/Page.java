/*
 * Declares a page's pixel width and height, its Bitmap content and its page number.
 */
package com.allalix.fudao.palette;

import android.graphics.Bitmap;

public interface Page {
    public int getWidth();

    public int getHeight();

    public Bitmap getContent();

    int getPageNum();
}
