/*
 * Scrolls vertically through a long board of virtual pages, each split into three equal segments,
 * using a small fixed pool of PageView children that are renumbered and reused as the scroll
 * position changes. Strokes and bitmaps are not drawn here: applyLines and applyData record them
 * per segment index in pathHolders and dataHolders, push the content bottom forward, and clear
 * every child's content. onScrollChanged keeps the pool covering the visible segment range plus
 * buffer segments on both sides, and childLayoutHelper maps a segment index to its y position and
 * draws page footers. setupPages must run before any scrolling or drawing, because segment sizes,
 * the pool size and the children all come from it. Touch moves are consumed here and turned into
 * immediate scrolls whose step grows with finger speed, and actions given to doWhenContentReady
 * wait until no child is loading.
 */
package com.allalix.fudao.palette.v4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import kotlin.jvm.functions.Function0;

import org.jetbrains.anko.ToastsKt;

/**
 * The only constructor takes more than a Context, so the view can't be inflated from XML; lint's
 * ViewConstructor check is silenced for that.
 */
@SuppressLint("ViewConstructor")
public class PageContainer extends ViewGroup implements Dispatchable, Syncable {


    /**
     * Gap that ensureRectVisible keeps between drawn content and the viewport edges; onMeasure
     * resets it to one eighth of the measured height.
     */
    private int scrollMargin = 1;
    /**
     * Segment index n belongs to page n / 3, and the segment with n % 3 == 2 carries that page's
     * footer.
     */
    public static final int SEGMENTS_PER_PAGE = 3; //一页三段
    /**
     * Sets maxScrollY in onLayout and is the denominator of the footer text.
     */
    private int virtualPageCount = 200; //最大虚拟页数
    /**
     * Scratch maps rebuilt on every scroll change, keyed by segment index: children inside the
     * visible range, and children free to be renumbered.
     */
    private SparseArray<PageView> visiblePages = new SparseArray<>();
    private SparseArray<PageView> recyclablePages = new SparseArray<>();
    /**
     * pageHeight / 3, rounded up by configurePages.
     */
    private int segmentHeight;
    /**
     * Number of PageView children in the pool, not the number of virtual pages.
     */
    private int pageCount;
    private int contentWidth; //内容宽度
    public PageView currentPage;

    private Scroller scroller = new Scroller(getContext());
    /**
     * Unbounded until the first onLayout, so earlier scrolls are only clamped at zero.
     */
    private int maxScrollY = Integer.MAX_VALUE;
    private PageContainer.OnContentBottomUpdatedListener contentBottomListener;
    private PageContainer.OnOffsetUpdatedListener offsetListener;
    /**
     * Cached preference for the footer trail line; null means it has not been read yet.
     */
    private Boolean drawPageTrail = null;
    private int pageHeight = 700; //页高，由configurePages设置
    /**
     * trailOffset is how far three segments overshoot one page, so the last segment of a page
     * overlaps the next page by that many pixels.
     */
    private int trailOffset, bottomPageIndex;
    private ChildLayoutHelper childLayoutHelper = new ChildLayoutHelper() {

        @Override
        public void layoutPage(PageView pv, int pageNum) {
            // E.g. segment 5 with pageHeight 700 and segmentHeight 234 starts at 700 + 2 * 234 =
            // 1168.
            int top = getSegmentTop(pageNum);
            pv.layout(0, top, contentWidth, top + segmentHeight);
        }

        @Override
        public void drawPage(Canvas c, int pageNum, Paint p) {
            // Only a page's third segment draws the footer; segment 5 is page index 1 and shows
            // "2/200" with the default page count.
            if (isPageFooterIndex(pageNum)) {
                //draw footer
                c.drawText(((getPageNumber(pageNum) + 1) + "/" + virtualPageCount), contentWidth - 52, segmentHeight - 20, p);
                // The line sits at segmentHeight - trailOffset, exactly where the next page
                // begins: 1168 + 234 - 2 = 1400 = 2 * 700.
                if (getDrawPageTrail()) {
                    c.drawLine(0, (segmentHeight - trailOffset) * 1.0f, contentWidth * 1.0f, (segmentHeight - trailOffset) * 1.0f, p);
                }
            }
        }
    };
    /**
     * Reported by onMeasure whatever the width spec says; configurePages replaces the default with
     * the content width.
     */
    private int measuredWidth = 1080;
    private boolean scrollPaused = false;

    public PageContainer(Context context, int contentWidth, CacheManager cacheManager, PaintStore paintStore) {
        super(context);
        // Newer platforms get four buffer children instead of two; configurePages adds this to the
        // pool size, so it has to be set before setupPages.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            extraPageCount = 4;
        } else {
            extraPageCount = 2;
        }
        this.cacheManager = cacheManager;
        this.paintStore = paintStore;
    }

    private CacheManager cacheManager;
    private PaintStore paintStore;
    private RectF pathBounds = new RectF();
    /**
     * Segment index, then paint color, to one accumulated PathHolder, so all strokes of one color
     * in a segment share a Path.
     */
    private SparseArray<SparseArray<PathHolder>> pathHolders = new SparseArray<>();
    /**
     * A bitmap spanning several segments is listed under each of them.
     */
    private SparseArray<ArrayList<DataHolder>> dataHolders = new SparseArray<>();
    /**
     * Largest bottom y reached by any recorded path or bitmap.
     */
    private int validateContentBottom = 0;
    /**
     * Obtained on attach and recycled on detach; handleTouch expects it to be non-null.
     */
    private VelocityTracker velocityTracker = null;
    /**
     * When false, strokes that are not enabled stop pulling the viewport toward themselves in
     * applyLines.
     */
    private boolean shouldScroll = true;
    /**
     * Timestamp of the DataWrap behind lastImageRect, so further pieces of the same wrap grow one
     * rectangle instead of replacing it.
     */
    private long lastWrapId = -1;
    /**
     * Drained in insertion order by the load listener once no child is loading.
     */
    private LinkedList<Function0> pendingActions = new LinkedList<>();
    private int extraPageCount;

    private PageView createPageView() {
        return new PageView(getContext(), contentWidth, segmentHeight, cacheManager, childLayoutHelper);
    }

    /**
     * 根据scrollY返回正在显示的页
     *
     * @return 正在显示的页
     */
    private PageView getShowingPage() {
        int top = getScrollY();
        int bottom = top + getHeight();
        int middleY = getHeight() / 2;
        // A child wins if it covers the viewport top with more than half the view height below
        // that top, or covers the viewport bottom with more than half above it; with height 1000
        // and scrollY 0, a child spanning 0..600 wins, while two children splitting the view
        // evenly give null.
        for (int i = 0; i < getChildCount(); i++) {
            PageView pv = getChildAt(i);
            if (pv.getTop() <= top && pv.getBottom() > top) {
                if (pv.getBottom() - top > middleY) {
                    return pv;
                }
            } else if (pv.getTop() < bottom && pv.getBottom() >= bottom) {
                if (bottom - pv.getTop() > middleY) {
                    return pv;
                }
            }
        }
        return null;
    }

    private int getSegmentIndex(int scrollY) {
        // Page index times three plus the segment inside the page; pageHeight 700, segmentHeight
        // 234 and scrollY 1200 give 1 * 3 + 500 / 234 = 5. Since segmentHeight rounds up, the
        // remainder never reaches a fourth segment (699 / 234 = 2).
        int yMargin = scrollY % pageHeight;
        return scrollY / pageHeight * SEGMENTS_PER_PAGE + yMargin / segmentHeight;
    }

    /**
     * 创建初始页面，之后所有的页面都是复用这些页面
     */
    private void initPages(int totalPages) {
        setDrawingCacheEnabled(false);
        // Shared by every child; after any load change, if no child is loading, each queued action
        // is removed from the list and then run.
        PageView.OnLoadStateChangedListener loadListener = new PageView.OnLoadStateChangedListener() {
            @Override
            public void onLoadStateChanged(int pageNum, boolean isReady) {
                if (PageContainer.this.isContentReady()) {
                    if (pendingActions.isEmpty()) {
                        return;
                    }
                    for (Iterator<Function0> it = pendingActions.iterator(); it.hasNext(); ) {
                        Function0 action = it.next();
                        it.remove();
                        action.invoke();
                    }
                }
            }
        };
        // Children start at consecutive segment indexes from totalPages; onScrollChanged renumbers
        // them later.
        for (int i = 0; i < pageCount; i++) {
            PageView pv = createPageView();
            addView(pv);
            pv.setLoadingListener(loadListener);
            pv.setPageNum(i + totalPages);
        }
        // Scratch path reused by applyLines for each stroke and reset after it.
        drawPath = new Path();
    }

    private Path drawPath;

    private void updateContentBottom(int newBottom) {
        // Stored before notifying, so a listener reading getValidateContentBottom sees the new
        // value.
        validateContentBottom = newBottom;
        if (contentBottomListener != null) {
            contentBottomListener.onContentBottomUpdated(newBottom);
        }
    }

    @Override
    public void computeScroll() {
        // While a Scroller animation started by scrollToOffset runs, each frame jumps to its
        // current point and invalidates to get the next frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate(); //继续驱动滚动动画
        }
    }

    private float lastTouchY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // handleTouch returns true for every event, so touches are consumed here and
        // super.dispatchTouchEvent never passes them on to the children.
        if (handleTouch(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void scrollByOffset(int dy) {
        // Relative jump without animation, clamped like every other scroll.
        jumpToOffset(dy + getScrollY());
    }

    public int getBottomBoundary() {
        return bottomPageIndex * pageHeight;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return super.getChildDrawingOrder(childCount, i);
    }

    public Boolean getDrawPageTrail() {
        // Read once with a default of true, then served from the cache.
        if (null == drawPageTrail) {
            drawPageTrail = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .getBoolean(DRAW_PAGE_TRAIL_KEY, true);
        }
        return drawPageTrail;
    }

    public Rect getLastImageRect() {
        // Returns the last bitmap rectangle only while its top or bottom edge lies strictly inside
        // the visible range; one taller than the viewport that covers it entirely gives null.
        if (lastImageRect != null && ((lastImageRect.bottom < getVisibleBottom() && lastImageRect.bottom > getVisibleTop()) ||
                (lastImageRect.top < getVisibleBottom() && lastImageRect.top > getVisibleTop()))) {
            return lastImageRect;
        } else {
            return null;
        }
    }

    public int getPageHeight() {
        return pageHeight;
    }

    public int getValidateBottom() {
        // Lowest child bottom; needs at least one child, so it must not run before initPages.
        int bottom = getChildAt(0).getBottom();
        for (int i = 1; i < getChildCount(); i++) {
            int x = getChildAt(i).getBottom();
            if (bottom < x) {
                bottom = x;
            }
        }
        return bottom;
    }

    public int getValidateContentBottom() {
        return validateContentBottom;
    }

    public int getValidateTop() {
        // Highest child top, with the same precondition.
        int top = getChildAt(0).getTop();
        for (int i = 1; i < getChildCount(); i++) {
            int x = getChildAt(i).getTop();
            if (top > x) {
                top = x;
            }
        }
        return top;
    }

    public int getVisibleBottom() {
        return getScrollY() + getHeight();
    }

    public int getVisibleTop() {
        return getScrollY();
    }

    public void scrollToY(int y) {
        jumpToOffset(y);
    }

    public boolean isWithinScrollRange(int bottom) {
        // The long cast keeps maxScrollY + height from overflowing while maxScrollY is
        // Integer.MAX_VALUE.
        return bottom <= (long) maxScrollY + getHeight();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        velocityTracker = VelocityTracker.obtain();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //虚拟页数范围内的最大滚动Y。
        maxScrollY = pageHeight * (virtualPageCount) - getHeight();
        // E.g. 700 * 200 - 1920 = 138080; an Integer.MAX_VALUE page count would overflow that
        // product, so it means no limit. Children are not positioned in this method.
        if (virtualPageCount == Integer.MAX_VALUE) {
            maxScrollY = Integer.MAX_VALUE;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        scrollMargin = height / 8;
        // Width comes from configurePages; children are measured with the container's specs
        // unchanged.
        setMeasuredDimension(measuredWidth, height);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private Rect lastImageRect;


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Segment range under the viewport, from the container's own edges shifted by scrollY.
        int top = getSegmentIndex(getTop() + getScrollY());
        int bottom = getSegmentIndex(getBottom() + getScrollY());
        visiblePages.clear();
        recyclablePages.clear();
        for (int i = 0; i < getChildCount(); i++) {
            PageView pv = getChildAt(i);
            // Children already numbered inside the range stay; all others become reuse candidates
            // keyed by their old segment index.
            if (pv.getPageNum() >= top & pv.getPageNum() <= bottom) {
                visiblePages.put(pv.getPageNum(), pv);
            } else {
                recyclablePages.put(pv.getPageNum(), pv);
            }
        }
        //为可见范围内缺失的段分配页面
        for (int i = top; i <= bottom; i++) {
            // Each uncovered segment in the range takes a spare child through findNearestPage and
            // assignPage.
            if (visiblePages.get(i) == null) {
                PageView nearestPage = findNearestPage(recyclablePages, i);
                assignPage(visiblePages, recyclablePages, i, nearestPage);
            }
        }

        // With no spare children left, only a redraw is needed.
        if (recyclablePages.size() <= 0) {
            invalidate();
            return;
        }

        //如果有可回收的页，则需要补位
        int dtop = getDistance(visiblePages.get(top).getTop(), getScrollY() + getTop());
        int dbottom = getDistance(visiblePages.get(bottom).getBottom(), getScrollY() + getBottom());
        int target = top;
        if (Math.min(dtop, dbottom) == dtop) {
            target = bottom;
        }
        // Each pass widens the range by one segment until no spare is left; a spare already
        // numbered for the target keeps that number, otherwise findNearestPage picks one to
        // renumber. A negative target is skipped by assignPage and the next pass goes below.
        while (recyclablePages.size() > 0) {
            if (target == bottom) {
                target = --top;
            } else {
                target = ++bottom;
            }
            PageView nearPv = recyclablePages.get(target);
            if (nearPv == null) {
                nearPv = findNearestPage(recyclablePages, target);
                assignPage(visiblePages, recyclablePages, target, nearPv);
            } else {
                //回收。
                visiblePages.put(target, nearPv);
                recyclablePages.removeAt(recyclablePages.indexOfValue(nearPv));
            }
        }
        invalidate();
    }

    public void setDrawPageTrail(Boolean value) {
        // Writes the preference and redraws children only when the value differs from the cache;
        // while the cache is still null any value counts as a change.
        if (!value.equals(drawPageTrail)) {
            getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .edit().putBoolean(DRAW_PAGE_TRAIL_KEY, value).apply();
            invalidateFooters();
        }
        drawPageTrail = value;
    }

    public void setLastScrollY(float lastScrollY) {
        // Resets the y that the next ACTION_MOVE measures its delta from.
        this.lastTouchY = lastScrollY;
    }

    public void setMaxVirtualPageCount(int maxVirtualPageCount) {
        // Takes effect at the next onLayout, which recomputes maxScrollY.
        this.virtualPageCount = maxVirtualPageCount;
    }

    public void setNeedDrawBitmapContent(boolean needDraw) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setNeedDrawBitmapContent(needDraw);
        }
    }

    public void setNeedDrawFooter(boolean needDrawFooter) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setNeedDrawFooter(needDrawFooter);
        }
    }

    public void setNeedDrawPathContent(boolean needDraw) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setNeedDrawPathContent(needDraw);
        }
    }

    public void setOnContentBottomUpdateListener(PageContainer.OnContentBottomUpdatedListener l) {
        contentBottomListener = l;
    }

    public void setOnOffsetUpdatedListener(PageContainer.OnOffsetUpdatedListener l) {
        offsetListener = l;
    }

    public void setShouldScroll(boolean shouldScroll) {
        this.shouldScroll = shouldScroll;
    }

    public void setValidateContentBottom(int validateContentBottom) {
        // Unlike updateContentBottom, this does not notify contentBottomListener.
        this.validateContentBottom = validateContentBottom;
    }

    @Override
    public boolean drawBitmap(DataWrap wrap, Rect bitmapRect, Rect anchor) {
        // The content bottom only grows here.
        if (anchor.bottom > validateContentBottom) {
            updateContentBottom(anchor.bottom);
        }
        // Pieces with the same wrap timestamp merge into one bounding rectangle; a new timestamp
        // starts from a copy of anchor, so later unions leave the caller's Rect alone.
        if (lastImageRect != null && lastWrapId == wrap.getTimestamp()) {
            lastImageRect.union(anchor);
        } else {
            lastImageRect = new Rect(anchor);
            lastWrapId = wrap.getTimestamp();
        }
        addDataHolder(wrap, bitmapRect, anchor);
        // Every child is cleared, whichever segments the bitmap touched.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).clearContent();
        }
        return true;
    }

    public SparseArray<PathHolder> getPathHolders(int pageNum) {
        return pathHolders.get(pageNum);
    }

    public void scrollRelative(int scrollY, boolean needWrap) {
        scrollToOffset(scrollY + getScrollY(), needWrap);
    }

    public void setupPages(int contentWidth, int pageHeight, int trailOffset, int contentHeight, int pageNum) {
        // configurePages must come first: it sets pageCount and segmentHeight, which initPages
        // needs to build the pool.
        configurePages(contentWidth, pageHeight, contentHeight);
        initPages(pageNum);
    }

    @Nullable
    private PageView findNearestPage(SparseArray<PageView> recyclablePages, int pageNum) {
        // Starts below any distance and keeps only strictly larger ones, so it returns the spare
        // whose segment index is farthest from pageNum, the first in key order on ties, or null
        // when there are none.
        int gap = Integer.MIN_VALUE;
        PageView nearest = null;
        for (int i = 0; i < recyclablePages.size(); i++) {
            int key = recyclablePages.keyAt(i);
            int k = getDistance(key, pageNum);
            if (k > gap) {
                nearest = recyclablePages.valueAt(i);
                gap = k;
            }
        }
        return nearest;
    }

    private void assignPage(SparseArray<PageView> visiblePages, SparseArray<PageView> recyclablePages,
                            int assignTarget, PageView nearestPage) {
        // Negative segment indexes are never assigned; the child stays recyclable.
        if (assignTarget < 0) {
            return;
        }
        if (nearestPage != null) {
            nearestPage.setPageNum(assignTarget);
            visiblePages.put(assignTarget, nearestPage);
            // Looked up by value because the caller may have chosen the child by distance rather
            // than by key.
            int i = recyclablePages.indexOfValue(nearestPage);
            if (i != -1) {
                recyclablePages.removeAt(i);
            }
        }
    }

    public int getPageNumber(int position) {
        // E.g. position 5 is page 1.
        return position / SEGMENTS_PER_PAGE;
    }

    public boolean isPageFooterIndex(int position) {
        // E.g. 5 % 3 == 2, so position 5 is page 1's footer segment.
        return position % SEGMENTS_PER_PAGE == SEGMENTS_PER_PAGE - 1;
    }

    public void jumpToPage(int destIndex) {
        // destIndex is one-based and counted in segments, not pages: 4 with segmentHeight 234
        // scrolls to 3 * 234 = 702, and both 0 and 1 go to the top.
        if (destIndex >= 1) {
            destIndex--;
        }
        scrollToY(destIndex * segmentHeight);
    }

    @Override
    public PageView getChildAt(int index) {
        // Every child this class adds is a PageView; any other child would fail this cast.
        return (PageView) super.getChildAt(index);
    }

    private void addDataHolder(DataWrap wrap, Rect source, Rect anchor) {
        // Segments touched by the anchor's top and bottom edges, inclusive.
        int top = getSegmentIndex(anchor.top);
        int bottom = getSegmentIndex(anchor.bottom);
        ArrayList<DataHolder> holders = dataHolders.get(top);
        if (holders == null) {
            holders = new ArrayList<>();
            dataHolders.put(top, holders);
        }
        // The first segment keeps the caller's wrap and later segments get wrap.copy(); each
        // holder has its own copy of anchor but shares the source Rect.
        holders.add(new DataHolder(wrap, source, new Rect(anchor)));
        while (++top <= bottom) {
            holders = dataHolders.get(top);
            if (holders == null) {
                holders = new ArrayList<>();
                dataHolders.put(top, holders);
            }
            holders.add(new DataHolder(wrap.copy(), source, new Rect(anchor)));
        }
    }

    private void clearDataHolders() {
        // Releases each holder's bitmap, then empties the lists; segment keys stay in the map with
        // empty lists.
        if (dataHolders != null) {
            Logger.log("clear data holder!!!!!!!!!!!!!!!!");
            for (int i = 0, sz = dataHolders.size(); i < sz; i++) {
                ArrayList<DataHolder> holders = dataHolders.valueAt(i);
                if (holders != null) {
                    for (int j = 0, s = holders.size(); j < s; j++) {
                        DataHolder holder = holders.get(j);
                        if (null != holder) {
                            holder.release();
                        }
                    }
                    holders.clear();
                }
            }
        }
    }

    private void clearPathHolders() {
        // Empties the per-segment color maps; segment keys remain.
        if (pathHolders != null) {
            Logger.log("clear holder!!!!!!!!!!!!!!!!");
            for (int i = 0, sz = pathHolders.size(); i < sz; i++) {
                SparseArray<PathHolder> holders = pathHolders.valueAt(i);
                if (holders != null) {
                    holders.clear();
                }
            }
        }
    }

    private void invalidateFooters() {
        // Redraws every child so a footer change shows.
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            child.invalidate();
        }
    }

    /**
     * 初始化页面相关参数
     *
     * @param contentWidth  内容宽度，同时作为测量宽度
     * @param pageHeight    页面高度
     * @param contentHeight 需要由页面覆盖的内容高度
     */
    protected void configurePages(int contentWidth, int pageHeight, int contentHeight) {
        this.measuredWidth = contentWidth;
        this.pageHeight = pageHeight;
        //计算段内容高度（一页的三分之一）
        segmentHeight = this.pageHeight / SEGMENTS_PER_PAGE;
        // E.g. 700 / 3 = 233 leaves a remainder, so segmentHeight becomes 234 and trailOffset 234
        // * 3 - 700 = 2.
        if (this.pageHeight != segmentHeight * SEGMENTS_PER_PAGE) {
            //fix size margin
            segmentHeight++;
        }
        int coveredHeight = segmentHeight;
        trailOffset = coveredHeight * SEGMENTS_PER_PAGE - this.pageHeight;
        this.contentWidth = contentWidth;
        //计算覆盖内容高度需要的段数
        int segmentCount = 1;
        // With 234-pixel segments and contentHeight 1920, eight segments cover 1872, so counting
        // stops at nine covering 2106.
        while (coveredHeight < contentHeight) {
            coveredHeight += segmentHeight;
            segmentCount++;
        }
        //页面总数为所需段数加一，再加上额外的缓冲页
        this.pageCount = segmentCount + 1 + extraPageCount;

    }

    public ArrayList<DataHolder> getDataHolders(int pageNum) {
        return dataHolders.get(pageNum);
    }

    /**滚动到指定scrollY，超出范围时截断
     *
     * @param scrollY 目标scrollY，小于0时取0
     * @param ensure 目标在已布局页面附近时是否平滑滚动
     */
    private void scrollToOffset(int scrollY, boolean ensure) {
        if (scrollY < 0) {
            scrollY = 0;
        }
        // Past the last virtual page a toast is shown and the target is clamped to maxScrollY.
        if (scrollY > maxScrollY) {
            ToastsKt.toast(getContext(), "画板页数已满，不能再发送讲义和翻页");
            scrollY = maxScrollY;
        }
        // A running animation stops first so an old target can't keep moving the view.
        scroller.abortAnimation();
        // Animates over 300 ms only when asked and the target lies within one segment of the
        // laid-out children; farther targets jump at once and onScrollChanged reassigns children.
        if (ensure && scrollY >= (getValidateTop() - segmentHeight) &&
                scrollY <= (getValidateBottom() + segmentHeight)) {
            scroller.startScroll(0, getScrollY(), 0, scrollY - getScrollY(), 300);
            invalidate(); //启动滚动动画
        } else {
            scrollTo(0, scrollY);
        }

        // With animation, the listener gets the position before the move, since startScroll does
        // not scroll by itself.
        if (offsetListener != null) {
            offsetListener.onOffsetUpdated(getScrollY());
        }
    }

    private void jumpToOffset(int scrollY) {
        scrollToOffset(scrollY, false);
    }

    protected int getSegmentTop(int pageNum) {
        int quotient = pageNum / SEGMENTS_PER_PAGE;
        int remainder = pageNum % SEGMENTS_PER_PAGE;
        // Inverse of getSegmentIndex; layoutPage uses it to place each child.
        return quotient * pageHeight + remainder * segmentHeight;

    }

    public void refreshAllPages() {
        for (int i = 0; i < getChildCount(); i++) {
            // Clears children only; recorded holders stay.
            getChildAt(i).clearContent();
        }
    }

    private boolean handleTouch(MotionEvent event) {
        float y = event.getY();
        // Only down and move are handled, yet every action is reported as consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker.addMovement(event);
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up raises scrollY: lastTouchY 500 and y 480 give 20 before speed
                // scaling.
                int deltaY = (int) (lastTouchY - y);
                velocityTracker.addMovement(event);
                deltaY = computeFlingDistance(velocityTracker, deltaY);
                lastTouchY = y;
                scrollToOffset(getScrollY() + deltaY, false);
                break;
        }
        return true;
    }

    public void clearAllHolders() {
        // Drops all recorded strokes and bitmap placements, releasing bitmaps, then clears every
        // child.
        clearPathHolders();
        clearDataHolders();
        for (int j = 0; j < getChildCount(); j++) {
            getChildAt(j).clearContent();
        }
    }

    public void setScrollPaused(boolean scrollPaused) {
        this.scrollPaused = scrollPaused;
    }

    private int computeFlingDistance(VelocityTracker velocityTracker, int dy) {
        // Velocity is measured in pixels per second. Above 1200 the step is tripled; above 700 it
        // is scaled by 1.7, so dy 10 becomes 17.
        velocityTracker.computeCurrentVelocity(1000);
        float vel = Math.abs(velocityTracker.getYVelocity());
        int deltaY;
        // Uses the absolute velocity, so both directions scale alike; the 1.7 product truncates
        // toward zero, so -7 becomes -11.
        if (vel > 1200.0f) {
            deltaY = dy * 3;
        } else if (vel > 700.0f) {
            deltaY = (int) (dy * 1.7);
        } else {
            deltaY = dy;
        }
        return deltaY;
    }

    public boolean isContentReady() {
        // True when no child is loading, including when there are no children yet.
        for (int index = 0; index < getChildCount(); index++) {
            PageView pv = getChildAt(index);
            if (pv.isLoading()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Implemented by childLayoutHelper, which every PageView receives: layoutPage places a child
     * at its segment's y with the content width and segment height, drawPage draws the footer on
     * footer segments.
     */
    public interface ChildLayoutHelper {
        void layoutPage(PageView pv, int pageNum);

        void drawPage(Canvas c, int pageNum, Paint p);
    }

    /**
     * Gets scrollY after each scrollToOffset call.
     */
    public interface OnOffsetUpdatedListener {
        void onOffsetUpdated(int offset);
    }

    /**
     * Gets the new content bottom whenever recorded content reaches past it.
     */
    public interface OnContentBottomUpdatedListener {
        void onContentBottomUpdated(int bottom);
    }

    /**
     * One bitmap placement in one segment: rect is the source region, clipRect a private copy of
     * the anchor in content coordinates.
     */
    class DataHolder {
        public Rect rect;
        Rect clipRect;
        public DataWrap wrap;

        DataHolder(DataWrap wrap, Rect rect, Rect clipRect) {
            this.wrap = wrap;
            this.rect = rect;
            this.clipRect = clipRect;
        }

        /**
         * Recycles the wrap's bitmap and drops every reference; a second call finds wrap null and
         * only nulls the rects again.
         */
        public void release() {
            if (null != wrap) {
                wrap.recycleBitmap();
                wrap = null;
            }
            rect = null;
            clipRect = null;
        }
    }

    private void ensureRectVisible(RectF rectF) {
        // Empty rectangles never scroll.
        boolean toScroll = !rectF.isEmpty();
        if (!scrollPaused && toScroll) {
            // Content more than a screen below the view jumps so its bottom sits mid-screen;
            // content near the bottom edge scrolls just enough to leave scrollMargin under it,
            // e.g. height 1600, margin 200, scrollY 0 and bottom 1500 scroll by 100.
            if (rectF.bottom > getVisibleBottom() + getHeight()) {
                jumpToOffset((int) (rectF.bottom - getHeight() / 2.0));
            } else if (rectF.bottom > getVisibleBottom() - scrollMargin) {
                scrollByOffset((int) rectF.bottom + scrollMargin - getVisibleBottom());
            }

            // Runs after any bottom scroll, so it sees the new position; it mirrors the bottom
            // case, and if both apply the top decides.
            if (rectF.top < getVisibleTop() - getHeight()) {
                jumpToOffset((int) (rectF.top - getHeight() / 2.0));
            } else if (rectF.top < getVisibleTop() + scrollMargin) {
                scrollByOffset((int) rectF.top - getVisibleTop() - scrollMargin );
            }
        }
    }

    private void addPathToHolders(RectF pathBounds, Path path, Paint paint) {
        Rect bounds = new Rect();
        // roundOut widens to whole pixels so partly covered segments are included.
        pathBounds.roundOut(bounds);
        int top = getSegmentIndex(bounds.top);
        int bottom = getSegmentIndex(bounds.bottom);
        for (int i = top; i <= bottom; i++) {
            SparseArray<PathHolder> holders = pathHolders.get(i);
            if (holders == null) {
                holders = new SparseArray<>();
                pathHolders.put(i, holders);
            }
            // Paths group by color only: the paint copied for the first path of a color in a
            // segment is kept, so later paths of that color use its stroke width.
            PathHolder existHolder = holders.get(paint.getColor());
            if (existHolder == null) {
                existHolder = new PathHolder(new Path(), new Paint(paint));
                holders.put(paint.getColor(), existHolder);
            }
            // The whole path is appended to each segment it touches, not clipped to it.
            existHolder.getPath().addPath(path);
        }
    }

    @Override
    public void applyData(DataWrap wrap, Rect source, Rect rect) {
        RectF bounds = new RectF(rect.left, rect.top, rect.right, rect.bottom);
        // The target rectangle is scrolled into view before the bitmap is recorded.
        ensureRectVisible(bounds);
        drawBitmap(wrap, source, rect);
    }

    @Override
    public void applyLines(DrawLines lines) {
        if (null == lines) {
            return;
        }
        // Fewer than two points give nothing to draw.
        if (lines.getPointCount() < 2) {
            return;
        }
        lines.toPath(drawPath);
        // Enabled lines map to 1 and others to 2, so only lines that are not enabled, and only
        // while shouldScroll is on, pull the viewport along.
        int flags = lines.isEnabled() ? 1 : 2;
        // These unpadded bounds only drive scrolling; drawPath recomputes pathBounds with stroke
        // padding.
        drawPath.computeBounds(pathBounds, true);
        if ((flags & 2) == 2 && shouldScroll) {
            this.ensureRectVisible(pathBounds);
        }
        if (lines.isClosed()) {
            // Closed lines use the highlight or plain image paint with only the width set; open
            // lines also take the line's color.
            Paint imgPaint = lines.isEnabled() ? paintStore.getHighlightPaint() : paintStore.getPlainPaint();
            imgPaint.setStrokeWidth(lines.getWidth());
            this.drawPath(drawPath, imgPaint, lines);
        } else {
            Paint pathPaint = lines.isEnabled()? paintStore.getHighlightColorPaint() : paintStore.getPlainColorPaint();
            pathPaint.setColor(lines.getColor());
            pathPaint.setStrokeWidth(lines.getWidth());
            this.drawPath(drawPath, pathPaint, lines);
        }
        // The shared path starts empty on the next call.
        drawPath.reset();
    }

    @Override
    public boolean drawPath(Path rect, Paint pathPaint, DrawLines lines) {
        rect.computeBounds(pathBounds, true);
        // Half the stroke width is added on both sides so thick strokes reach every segment they
        // paint into; top 3 with width 10 gives -2, clamped to 0.
        pathBounds.top -= lines.getWidth() / 2.0f;
        if (pathBounds.top < 0) {
            pathBounds.top = 0;
        }
        pathBounds.bottom += lines.getWidth() / 2.0f;
        if (pathBounds.bottom > validateContentBottom) {
            updateContentBottom((int) pathBounds.bottom);
        }
        addPathToHolders(pathBounds, rect, pathPaint);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).clearContent();
        }
        return true;
    }

    private int getDistance(int a1, int a2) {
        return Math.abs(a1 - a2);
    }

    public void doWhenContentReady(Function0 action) {
        // Rejects calls off the main looper; otherwise runs the action now when no child is
        // loading, or queues it for the load listener.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("doWhenContentReady must call in main thread");
        }
        if (isContentReady()) {
            action.invoke();
        } else {
            pendingActions.add(action);
        }
    }

    /**
     * Accumulated path for one color in one segment, with the paint copied from the first stroke
     * of that color.
     */
    class PathHolder {
        Paint paint;
        Path path;

        PathHolder(Path path, Paint paint) {
            this.paint = paint;
            this.path = path;
        }

        Paint getPaint() {
            return paint;
        }

        Path getPath() {
            return path;
        }
    }

    /**
     * Shared preferences file and key holding the footer trail setting.
     */
    private static final String PREFS_NAME = "fd-pc-sp";
    private static final String DRAW_PAGE_TRAIL_KEY = "SK_DRAW_PAGE_TRAIL";


}
