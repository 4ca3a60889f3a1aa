/*
 * Contract for a multi-page drawing surface. It covers adding, removing and moving pages and
 * looking up their count, height, tops and Page objects; pen and eraser colour, width scales and
 * eraser mode; bitmaps taken from a rectangle in a chosen config; the cache directory and
 * CacheManager; a host View; and a Kotlin Function0 run when the surface is ready.
 */
package com.allalix.fudao.palette.v4_newui;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.allalix.fudao.palette.v4_newui.element.ElementGroup;

import kotlin.jvm.functions.Function0;

public interface Palette {
    void clear();

    boolean isPageEmpty(int page);

    void commit();

    void setEraserState(boolean b);

    void setPaintColor(int color);

    ElementGroup getElementGroup();

    void insertPage(int i);

    void deletePage(int num);

    int getPageHeight();

    void setEraserWidthScale(float scale);

    void setPaintWidthScale(float scale);

    boolean hasPage(int num);

    Bitmap obtainBitmap(Rect bounds, Bitmap.Config config);

    Bitmap captureBitmap(Rect bounds, Bitmap.Config config);

    Bitmap copyBitmap(Rect bounds, Bitmap.Config config);

    void movePage(int pageNum);

    void refresh();

    int getPageScrollY();

    int getPageCount();

    Page getPage(int num);

    int getPageTop(int num);

    CacheManager getCacheManager();

    void setCacheDir(String dir);

    float getPaintWidthScale();

    float getEraserWidthScale();

    int getPaintColor();

    void setDebug(boolean enable);

    void setAttachView(View v);

    View getAttachView();

    int getInsertImageYPosition();

    int getValidateContentBottom();
    Boolean getDrawPageTrail();

    void setDrawPageTrail(Boolean drawPageTrail);

    void runWhenReady(Function0 run);

}
