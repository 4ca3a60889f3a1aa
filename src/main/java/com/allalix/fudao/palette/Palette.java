package com.allalix.fudao.palette;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.allalix.fudao.palette.element.ElementGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Drawing surface made of stacked pages that share paint, eraser and cache settings.
 */
public interface Palette {

    /**
     * get current paint color
     */
    int getPaintColor();

    /**
     * set paint color
     */
    void setPaintColor(int color);


    /**
     * get current paint width scale
     */
    float getPaintWidthScale();

    /**
     * set paint width scale
     */
    void setPaintWidthScale(final float scale);

    /**
     * get current eraser width scale
     */
    float getEraserWidthScale();

    /**
     * set eraser width scale
     */
    void setEraserWidthScale(final float scale);

    /**
     * set eraser state
     */
    void setEraserState(boolean eraserState);


    /**
     * get page count
     */
    int getPageCount();

    /**
     * get page height
     *
     * @see #getPageCount()
     */
    int getPageHeight();

    /**
     * get page scroll offset Y
     */
    int getPageScrollY();

    /**
     * get page by given page num
     */
    Page getPage(int page);

    /**
     * set cache dir
     */
    void setCacheDir(String cacheDir);

    /**
     * check if this page has content to be drawn
     */
    boolean hasPageContent(int page);

    /**
     * mark this page dirty
     */
    void markPageDirty(int page);

    /**
     * remove this page from palette
     */
    void removePage(int page);

    /**
     * get page top according to page num
     */
    int getPageTop(int page);

    /**
     * select this page
     */
    void selectPage(int page);


    /**
     * is this page loaded
     */
    boolean isPageLoaded(int page);

    /**
     * clear all cached pages
     */
    void clearPages();

    /**
     * refresh pages
     */
    void refreshPages();

    /**
     * set debug mode
     */
    void setDebug(boolean debug);

    /**
     * get the attached view
     */
    View getAttachView();

    /**
     * set the attached view
     */
    void setAttachView(final View view);

    CacheManager getCacheManager();

    /**
     * A boxed Boolean, so callers that unbox it must allow for null.
     */
    Boolean getDrawPageTrail();

    void setDrawPageTrail(final Boolean drawPageTrail);

    /**
     * get Element group
     *
     * @see ElementGroup
     */
    ElementGroup getElementGroup();

    int getValidateContentBottom();

    /**
     * save all pages to cache
     */
    void saveAllPages();

    /**
     * get y position for inserting an image
     */
    int getInsertImageYPosition();

    /**
     * create a bitmap of the given area
     *
     * @param bounds area to be drawn into the bitmap
     * @param config bitmap config
     */
    Bitmap createBitmap(Rect bounds, Bitmap.Config config);

    /**
     * Takes a Kotlin no-argument callback that returns Unit, so Kotlin lambdas can be passed
     * directly.
     */
    void runOnPages(Function0<Unit> runOnPage);
}
