/*
 * Contract for the palette as a whole: pen and eraser settings, page lookup, selection, scrolling
 * and removal, undo, cache location and saving, and bitmap extraction of a region or page.
 * setDrawPageTrail takes a boxed Boolean, so callers may pass null, and getDrawPageTrail returns
 * the boxed type.
 */
package com.allalix.fudao.palette.v1;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.allalix.fudao.palette.v1.element.ElementGroup;

import kotlin.jvm.functions.Function0;

/**
 * 管理页面。
 */

public interface Palette {
    int getPaintColor();

    void setDebug(boolean isDebug);

    void setPaintColor(int color);

    float getPaintWidthScale();

    void setPaintWidthScale(float widthScale);

    void setCacheDir(String absolutePath);

    void save();

    View getAttachView();

    void setAttachView(View attachView);

    boolean isPageSaved(int page);

    void setEraserState(boolean isEarseState);

    void setEraserWidthScale(float popWidthScale);

    void setDrawPageTrail(Boolean drawPageTrail);

    void runWithPages(Function0 action);

    int getPageTop(int posPage);

    void selectPage(int pageNum);

    float getEraserWidthScale();

    int getPageHeight();

    CacheManager getCacheManager();

    int getValidateContentBottom();

    int getPageScrollY();

    void undo();

    int getPageCount();

    int getInsertImageYPosition();

    ElementGroup getElementGroup();

    void clearPages();

    boolean isPageEmpty(int pageNum);

    void removePage(int pageNum);

    void scrollToPage(int pageNum);

    Page getPage(int page);

    Bitmap getBitmap(Rect rect, Bitmap.Config config);

    Boolean getDrawPageTrail();
}
