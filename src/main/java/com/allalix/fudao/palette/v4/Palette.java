/*
 * Declares what a scrolling, multi-page drawing surface offers its callers. This covers paint and
 * eraser settings, undo and redraw, page lookup, selection and scrolling, the cache location, and
 * capture of screen regions into bitmaps of a chosen config. Callers see the pages only through
 * the Page objects and positions returned here.
 */
package com.allalix.fudao.palette.v4;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.allalix.fudao.palette.v4.element.ElementGroup;

import kotlin.jvm.functions.Function0;

public interface Palette {
    /**
     * Takes a Kotlin no-argument function to be run once the implementation is ready.
     */
    void runWhenReady(Function0 function);

    void setDebug(boolean enable);

    View getAttachView();

    void setAttachView(View attachView);

    void clearAll();

    int getPageCount();

    int getPageHeight();

    void undo();

    void redrawAll();

    boolean isPageDirty(int pageIndex);

    void removePage(int pageNum);

    void setDrawPageTrail(Boolean drawPageTrail);

    Boolean getDrawPageTrail();

    float getPaintWidthScale();

    void setPaintWidthScale(float widthScale);

    float getEraserWidthScale();

    void setEraserWidthScale(float widthScale);

    void setPaintColor(int color);

    int getPaintColor();

    void setEraserState(boolean enable);

    void setCacheDir(String path);

    void selectPage(int pageNum);

    void scrollToPage(int pageNum);

    int getPageTop(int page);

    int getPageScrollY();

    boolean hasPage(int pageIndex);

    Page getPage(int pageIndex);

    ElementGroup getElementGroup();

    int getInsertImageYPosition();

    int getValidateContentBottom();

    CacheManager getCacheManager();

    Bitmap captureRegion(Rect rect, Bitmap.Config config);

    Bitmap captureRegionOverlay(Rect rect, Bitmap.Config config);

    Bitmap captureRegionWithPages(Rect rect, Bitmap.Config config);
}
