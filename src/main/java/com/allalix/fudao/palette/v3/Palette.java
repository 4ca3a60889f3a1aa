/*
 * Declares a multi-page drawing surface: page lookup, the cache directory and manager, pen and
 * eraser color and width scales, scrolling and page offsets, bitmaps cut from a rectangle, and
 * adding, removing or clearing pages. It declares only methods and no state.
 */
package com.allalix.fudao.palette.v3;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.allalix.fudao.palette.v3.element.ElementGroup;

import kotlin.jvm.functions.Function0;

public interface Palette {
    Page getPage(int pageNumber);

    CacheManager getCacheManager();

    void setCacheDir(String absolutePath);

    void setEraserState(boolean state);

    void setDebug(boolean debug);

    void saveAllPages();

    void scrollToPage(int position);

    Boolean getDrawPageTrail();

    int getPageCount();

    View getAttachView();

    void setAttachView(View attachView);

    int getPageHeight();

    int getPageScrollY();

    void setDrawPageTrail(Boolean drawPageTrail);

    int getPaintColor();

    void setPaintColor(int paintColor);

    float getPaintWidthScale();

    float getEraserWidthScale();

    void setPaintWidthScale(float paintWidthScale);

    void setEraserWidthScale(float eraserWidthScale);

    int getPageOffset(int pageNum);

    /**
     * Takes a Kotlin Function0, the function type with no arguments.
     */
    void runOnPages(Function0 function);

    /**
     * These three methods each take a region and the Bitmap.Config for the returned bitmap.
     */
    Bitmap getContentBitmap(Rect rect, Bitmap.Config config);

    Bitmap getPathBitmap(Rect rect, Bitmap.Config config);

    Bitmap getMergedBitmap(Rect rect, Bitmap.Config config);

    boolean isPageDirty(int pageNumber);

    boolean hasContent(int pageNum);

    int getInsertImageYPosition();

    int getValidateContentBottom();

    void removePage(int pageNum);

    void addPage(int afterPage);

    void clearPathLayer();

    void clearAllPages();

    ElementGroup getElementGroup();
}
