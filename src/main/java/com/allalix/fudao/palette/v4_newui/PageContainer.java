/*
 * Lays out a vertically scrolling drawing board as a pool of PageView children, where each child
 * shows one segment of a page and is renumbered and reused as the viewport moves. Synced pen and
 * eraser strokes go through syncLines and drawLines into per-segment, per-color PathHolder paths.
 * Synced images go through syncData and dispatch into per-segment DataHolder lists. After either
 * kind of content is stored, every child is asked to apply pending drawing. resetPages must run
 * before any syncing, since it sizes the segments and creates the children and the shared stroke
 * path. Touch moves only change the scroll offset, and actions passed to doWhenContentReady wait
 * until no child is loading.
 */
package com.allalix.fudao.palette.v4_newui;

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

@SuppressLint("ViewConstructor")
public class PageContainer extends ViewGroup implements Dispatchable, Syncable {
    /**
     * Segment numbers map to pages by integer division, so pageNum 7 is segment 1 of page 2 and
     * segment 2 of each page is its footer.
     */
    public static final int MAX_PAGE_SPAN = 3; // separate a page to n segment

    public PageView currentPage;
    /**
     * Gap kept between a synced stroke and the viewport edges; onMeasure resets it to one eighth
     * of the measured height.
     */
    private int edgeMargin = 1;
    /**
     * Page limit that bounds maxScrollOffset and is the denominator of the footer label.
     */
    private int maxVirtualPageCount = 200;
    /**
     * Scratch maps rebuilt on each scroll change, keyed by segment number: children inside the
     * viewport and children free for reuse.
     */
    private SparseArray<PageView> visiblePages = new SparseArray<>();
    private SparseArray<PageView> hiddenPages = new SparseArray<>();
    private Scroller scroller = new Scroller(getContext());
    /**
     * Stays unbounded until the first onLayout computes the real limit.
     */
    private int maxScrollOffset = Integer.MAX_VALUE;
    /**
     * Cached preference value; null means it has not been read from SharedPreferences yet.
     */
    private Boolean drawPageTrail = null;
    private int pageHeight = 700;
    private int segmentHeight;

    private ChildLayoutHelper childLayoutHelper = new ChildLayoutHelper() {
        @Override
        public void layoutPage(PageView childView, int pageNum) {
            // The child covers one segment of height segmentHeight at its absolute offset. Because
            // segmentHeight is rounded up, a footer segment reaches trailOffset pixels into the
            // next page.
            int top = indexToOffset(pageNum);
            //PageView's bottom-right corner cordinate is the [right,bottom] not [right - 1, bottom - 1]
            childView.layout(0, top, pageWidth,
                    top + segmentHeight);
        }

        @Override
        public void drawOverlay(Canvas canvas, int pageNum, Paint paint) {
            // Only footer segments get the label, e.g. pageNum 5 gives page index 1 and the text
            // "2/200" with the default limit.
            if (isFooterIndex(pageNum)) {
                canvas.drawText((getPageIndex(pageNum) + 1) + "/" + maxVirtualPageCount,
                        pageWidth - 52, segmentHeight - 20, paint);
                if (getDrawPageTrail()) {
                    // The line falls exactly on the page boundary: with pageHeight 700,
                    // segmentHeight 234 and trailOffset 2 the footer starts at 468, and 468 + 232
                    // = 700.
                    canvas.drawLine(0, (segmentHeight - trailOffset) * 1.f, pageWidth * 1.f, (segmentHeight - trailOffset) * 1.f, paint);
                }
            }
        }
    };
    private int viewportWidth = 1080;
    private boolean scrollLocked = false;
    private RectF dirtyBounds = new RectF();
    /**
     * Segment number to a map of stroke color to the combined path of that color.
     */
    private SparseArray<SparseArray<PathHolder>> pathHoldersByPage = new SparseArray<>();
    private SparseArray<ArrayList<DataHolder>> dataHoldersByPage = new SparseArray<>();
    /**
     * Largest content bottom reported so far, raised by dispatch and drawLines.
     */
    private int validateContentBottom = 0;
    private OnContentBottomUpdatedListener contentBottomListener;
    private VelocityTracker velocityTracker = null;
    private boolean shouldScroll = true;
    private OnOffsetUpdatedListener offsetListener;
    private float lastScrollY;
    private long lastWrapId = -1;
    /**
     * Actions waiting until no child is loading; drained by the load listener built in initPages.
     */
    private LinkedList<Function0> pendingActions = new LinkedList<>();
    /**
     * Count of children initPages creates, computed by configure.
     */
    private int pagesPerBatch;
    private int extraPageCount;
    /**
     * Pixels by which three rounded-up segments exceed one page height.
     */
    private int trailOffset;
    /**
     * Union of destination rects of the latest image dispatch, grouped by the wrap timestamp held
     * in lastWrapId.
     */
    private Rect lastImageRect;


    /**
     * Keeps four spare children above Lollipop and two otherwise. The managers are stored for
     * child creation and stroke paints, and no children exist until resetPages runs.
     */
    public PageContainer(Context context, int viewportHeight, CacheManager cacheManager, PaintStore paintStore) {
        super(context);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            extraPageCount = 4;
        } else {
            extraPageCount = 2;
        }
        this.cacheManager = cacheManager;
        this.paintStore = paintStore;
    }


    private PageView createPage() {
        // Size comes from pageWidth and segmentHeight, so configure has to run first.
        return new PageView(getContext(), pageWidth, segmentHeight, cacheManager, childLayoutHelper);
    }

    /**
     * Returns the child crossing the top edge if more than half the viewport height of it lies
     * below that edge, otherwise the child crossing the bottom edge if more than half lies above
     * it. With height 1920 that means over 960 px. Returns null when no child qualifies, such as
     * when children sit wholly inside the viewport.
     */
    private PageView getShowingPage() {
        int scrollY = getScrollY();
        int scrollBottom = getHeight() + scrollY;
        int half = getHeight() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            PageView child = getChildAt(i);
            if (child.getTop() <= scrollY && child.getBottom() > scrollY) {
                if (child.getBottom() - scrollY > half) {
                    return child;
                }
            } else if (child.getTop() < scrollBottom && child.getBottom() >= scrollBottom) {
                if (scrollBottom - child.getTop() > half) {
                    return child;
                }
            }
        }
        return null;
    }

    // converts a vertical offset to the index of the segment containing it
    private int toPageNum(int offset) {
        int i = pageHeight;
        // Whole pages are counted before the remainder is split into segments: with pageHeight 700
        // and segmentHeight 234, offset 1500 is 2 pages (segment 6) plus 100 px, and 100 / 234 =
        // 0, giving segment 6.
        int a = offset - offset % i;
        return a / i * MAX_PAGE_SPAN + (offset - a) / segmentHeight;
    }


    private CacheManager cacheManager;
    private int pageTotal;
    private PaintStore paintStore;
    /**
     * Shared scratch path for syncLines, created in initPages and reset after each stroke.
     */
    private Path drawPath;

    /**
     * Adds pagesPerBatch new children numbered consecutively from firstPageNum, all sharing one
     * load listener.
     */
    private void initPages(int firstPageNum) {
        setDrawingCacheEnabled(false);

        PageView.OnLoadStateChangedListener loadStateChangedListener = new PageView.OnLoadStateChangedListener() {
            @Override
            public void onLoadStateChanged(int pageIndex, boolean isLoading) {
                // Once the last loading child finishes, queued actions run in insertion order.
                // Each one is removed before it is invoked, so it runs once.
                if (isAllLoaded() && !pendingActions.isEmpty()) {
                    Iterator<Function0> iterator = pendingActions.iterator();
                    while (iterator.hasNext()) {
                        Function0 next = iterator.next();
                        iterator.remove();
                        next.invoke();
                    }
                }
            }
        };

        for (int i = 0; i < pagesPerBatch; i++) {
            PageView pageView = createPage();
            addView(pageView);
            pageView.setLoadingListener(loadStateChangedListener);
            pageView.setPageNum(firstPageNum + i);
        }
        drawPath = new Path();
    }

    private void jumpToOffset(int offset) {
        animateToOffset(offset, false);
    }

    /**
     * Both callers only call this when the new bottom exceeds the stored one.
     */
    private void notifyContentBottom(int bottom) {
        validateContentBottom = bottom;
        if (contentBottomListener != null) {
            contentBottomListener.onContentBottomUpdated(bottom);
        }
    }

    @Override
    public void computeScroll() {
        // Runs each frame while a scroller animation is active; invalidate requests the next frame
        // until the animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // handleTouch returns true for every event, so super is never reached and children do not
        // get touches from here.
        if (handleTouch(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Relative, non-animated move; animateToOffset clamps the result.
     */
    public void nudgeScroll(int offset) {
        jumpToOffset(offset + getScrollY());
    }

    public int getBottomBoundary() {
        return pageTotal * pageHeight;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return super.getChildDrawingOrder(childCount, i);
    }

    public Boolean getDrawPageTrail() {
        // Defaults to true when the key is missing; read once, then served from the cache.
        if (drawPageTrail == null) {
            drawPageTrail = getContext().getSharedPreferences(PREFS_NAME, 0).getBoolean(DRAW_PAGE_TRAIL_KEY, true);
        }
        return drawPageTrail;
    }

    public Rect getLastImageRect() {
        // Returned only when its top or bottom lies strictly inside the viewport. A rect spanning
        // the whole view, e.g. 500–3000 against a view of 1000–2920, gives null.
        if (lastImageRect != null && (lastImageRect.bottom < getVisibleBottom() && lastImageRect.bottom > getVisibleTop() || lastImageRect.top < getVisibleBottom() && lastImageRect.top > getVisibleTop())) {
            return lastImageRect;
        }
        return null;
    }

    public int getPageHeight() {
        return pageHeight;
    }

    public int getValidateBottom() {
        // Needs at least one child. The largest child bottom marks the end of the area currently
        // covered by segment views.
        int maxBottom = getChildAt(0).getBottom();
        for (int i = 1; i < getChildCount(); i++) {
            int bottom = getChildAt(i).getBottom();
            if (maxBottom < bottom) {
                maxBottom = bottom;
            }
        }
        return maxBottom;
    }

    public int getValidateContentBottom() {
        return validateContentBottom;
    }


    public int getValidateTop() {
        // Smallest child top, the start of the covered area; needs at least one child.
        int top = getChildAt(0).getTop();
        for (int i = 1; i < getChildCount(); i++) {
            int childTop = getChildAt(i).getTop();
            if (top > childTop) {
                top = childTop;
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

    public void scrollToOffset(int offset) {
        jumpToOffset(offset);
    }

    public boolean isWithinScrollRange(int currentOffset) {
        // Widened to long so adding the height cannot overflow when the limit is
        // Integer.MAX_VALUE. With limit 200, pageHeight 700 and height 1920, offsets up to 138080
        // + 1920 = 140000 pass.
        return currentOffset <= (long) maxScrollOffset + getHeight();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The tracker exists only while attached; handleTouch reads it.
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
        // Only the scroll limit is recomputed here, e.g. 700 * 200 - 1920 = 138080. An unlimited
        // page count would overflow the product, so it maps to an unbounded limit.
        maxScrollOffset = pageHeight * maxVirtualPageCount - getHeight();
        if (maxVirtualPageCount == Integer.MAX_VALUE) {
            maxScrollOffset = Integer.MAX_VALUE;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int viewportHeight = MeasureSpec.getSize(heightMeasureSpec);
        // A height of 1920 gives a margin of 240.
        edgeMargin = viewportHeight / 8;
        // Width is taken from configure rather than from the spec.
        setMeasuredDimension(viewportWidth, viewportHeight);

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            view.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Viewport edges in content coordinates, shifted by this view's own top in its parent.
        final int scrollY = getTop() + getScrollY();
        final int scrollBottom = getBottom() + getScrollY();
        int firstPageTop = toPageNum(scrollY);
        int lastPageBottom = toPageNum(scrollBottom);

        // Children are partitioned by whether their segment number falls between the edge
        // segments.
        visiblePages.clear();
        hiddenPages.clear();
        for (int i = 0; i < getChildCount(); i++) {
            PageView pageView = getChildAt(i);
            if (pageView.getPageNum() >= firstPageTop & pageView.getPageNum() <= lastPageBottom) {
                visiblePages.put(pageView.getPageNum(), pageView);
            } else {
                hiddenPages.put(pageView.getPageNum(), pageView);
            }
        }

        // Each segment in view that has no child gets one taken from the hidden pool and
        // renumbered.
        for (int pageNum = firstPageTop; pageNum <= lastPageBottom; pageNum++) {
            if (visiblePages.get(pageNum) == null) {
                PageView page = findNearestPage(hiddenPages, pageNum);
                movePage(visiblePages, hiddenPages, pageNum, page);
            }
        }

        // Leftover children are placed next to the visible range, one at a time, until the hidden
        // pool is empty.
        if (hiddenPages.size() > 0) {
            int firstPageTopDistance = distance(visiblePages.get(firstPageTop).getTop(),
                    getTop() + getScrollY());
            int lastPageBottomDistance = distance(visiblePages.get(lastPageBottom).getBottom(),
                    getBottom() + getScrollY());

            // If the top gap is the smaller or equal one, the first step extends upward; otherwise
            // it extends downward. The loop below then alternates direction.
            int nextPageNumToShow = Math.min(firstPageTopDistance, lastPageBottomDistance) ==
                           firstPageTopDistance ? lastPageBottom : firstPageTop;
            // extend the visible range alternately above and below until every page is placed
            while (hiddenPages.size() > 0) {
                if (nextPageNumToShow == lastPageBottom) {
                    nextPageNumToShow = --firstPageTop;
                } else {
                    nextPageNumToShow = ++lastPageBottom;
                }

                PageView nextPageToShow = hiddenPages.get(nextPageNumToShow);
                // A hidden child already carrying this number is moved as is; otherwise another is
                // renumbered. Negative numbers are rejected by movePage, so the loop keeps
                // alternating until downward steps place the rest.
                if (nextPageToShow == null) {
                    nextPageToShow = findNearestPage(hiddenPages, nextPageNumToShow);
                    movePage(visiblePages, hiddenPages, nextPageNumToShow, nextPageToShow);
                } else {
                    visiblePages.put(nextPageNumToShow, nextPageToShow);
                    hiddenPages.removeAt(hiddenPages.indexOfValue(nextPageToShow));
                }
            }
        }
        invalidate();
    }

    public void setDrawPageTrail(Boolean drawPageTrail) {
        // The comparison is against the cache, so a call made before any read always writes and
        // invalidates.
        if (!drawPageTrail.equals(this.drawPageTrail)) {
            getContext().getSharedPreferences(PREFS_NAME, 0).edit().putBoolean(DRAW_PAGE_TRAIL_KEY, drawPageTrail).apply();
            invalidateChildren();
        }
        this.drawPageTrail = drawPageTrail;
    }

    public void setLastScrollY(float lastScrollY) {
        this.lastScrollY = lastScrollY;
    }

    public void setMaxVirtualPageCount(int maxVirtualPageCount) {
        // Affects maxScrollOffset only at the next onLayout.
        this.maxVirtualPageCount = maxVirtualPageCount;
    }

    public void setNeedDrawBitmapContent(boolean needDraw) {
        // Forwarded to the children present now; children added later by initPages do not get it.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).setNeedDrawBitmapContent(needDraw);
        }
    }

    public void setNeedDrawFooter(boolean needDraw) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).setNeedDrawFooter(needDraw);
        }
    }

    public void setNeedDrawPathContent(boolean needDraw) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).setNeedDrawPathContent(needDraw);
        }
    }

    public void setOnContentBottomUpdateListener(OnContentBottomUpdatedListener contentBottomListener) {
        this.contentBottomListener = contentBottomListener;
    }

    public void setOnOffsetUpdatedListener(OnOffsetUpdatedListener listener) {
        offsetListener = listener;
    }

    public void setShouldScroll(boolean shouldScroll) {
        this.shouldScroll = shouldScroll;
    }

    public void setValidateContentBottom(int validateContentBottom) {
        // Unlike notifyContentBottom, this does not call the listener.
        this.validateContentBottom = validateContentBottom;
    }

    public void resetPages(int pageWidth, int pageHeight, int unUesd, int pageTotal, int firstPageNum) {
        // Sizing must come before child creation, since children are built from segmentHeight and
        // pageWidth.
        configure(pageWidth, pageHeight, pageTotal);
        initPages(firstPageNum);
    }

    @Override
    public boolean dispatch(DataWrap wrap, Rect srcRect, Rect dstRect) {
        if (dstRect.bottom > validateContentBottom) {
            notifyContentBottom(dstRect.bottom);
        }
        // Pieces with the same timestamp as the previous dispatch grow one union rect; a new
        // timestamp starts a new rect.
        if (lastImageRect != null && lastWrapId == wrap.getTimestamp()) {
            lastImageRect.union(dstRect);
        } else {
            lastImageRect = new Rect(dstRect);
            lastWrapId = wrap.getTimestamp();
        }
        addDataHolders(wrap, srcRect, dstRect);
        // Content is stored first, then every child applies pending drawing.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).applyPendingDrawing();
        }
        return true;
    }

    public SparseArray<PathHolder> getPathHolders(int page) {
        return pathHoldersByPage.get(page);
    }

    public int getPageIndex(int pageNum) {
        return pageNum / MAX_PAGE_SPAN;
    }

    public boolean isFooterIndex(int pageNum) {
        // True for pageNum 2, 5, 8 and so on: the last segment of each page.
        return pageNum % MAX_PAGE_SPAN == MAX_PAGE_SPAN - 1;
    }

    public void scrollToPage(int pageIndex) {
        // The target is one segment before the given index, e.g. 4 with segmentHeight 234 gives
        // 702, while 0 gives 0.
        if (pageIndex < 1) {
            scrollToOffset(pageIndex * segmentHeight);
        } else {
            scrollToOffset((pageIndex - 1) * segmentHeight);
        }
    }

    @Override
    public PageView getChildAt(int index) {
        // Every child must be a PageView, or this cast throws.
        return (PageView) super.getChildAt(index);
    }

    /**
     * One holder is added per segment the rect touches. The first segment gets the wrap itself and
     * later segments get wrap.copy(). Each holder has its own copy of dstRect but shares srcRect.
     * For example, a rect from 600 to 800 with pageHeight 700 touches segments 2 and 3.
     */
    private void addDataHolders(DataWrap wrap, Rect srcRect, Rect dstRect) {
        int firstPageNum = toPageNum(dstRect.top);
        int lastPageNum = toPageNum(dstRect.bottom);
        ArrayList<DataHolder> dataHolders = dataHoldersByPage.get(firstPageNum);
        if (dataHolders == null) {
            dataHolders = new ArrayList<>();
            dataHoldersByPage.put(firstPageNum, dataHolders);
        }
        dataHolders.add(new DataHolder(wrap, srcRect, new Rect(dstRect)));

        for (int i = firstPageNum + 1; i <= lastPageNum; i++) {
            ArrayList<DataHolder> holders = dataHoldersByPage.get(i);
            if (holders == null) {
                holders = new ArrayList<>();
                dataHoldersByPage.put(i, holders);
            }
            holders.add(new DataHolder(wrap.copy(), srcRect, new Rect(dstRect)));
        }
    }

    /**
     * Recycles every wrap and empties the lists, but the segment keys remain in the map.
     */
    private void clearDataHolders() {
        if (dataHoldersByPage != null) {
            Logger.log("clear data holder!!!!!!!!!!!!!!!!");

            int len = dataHoldersByPage.size();
            for (int i = 0; i < len; i++) {
                ArrayList<DataHolder> dataHolders = dataHoldersByPage.valueAt(i);
                if (dataHolders != null) {
                    int holderLen = dataHolders.size();
                    for (int j = 0; j < holderLen; j++) {
                        DataHolder holder = dataHolders.get(j);
                        if (holder != null) {
                            holder.release();
                        }
                    }
                    dataHolders.clear();
                }
            }
        }
    }

    /**
     * Drops every per-color path, while segment keys remain.
     */
    private void clearPathHolders() {
        if (pathHoldersByPage != null) {
            Logger.log("clear holder!!!!!!!!!!!!!!!!");

            int len = pathHoldersByPage.size();
            for (int i = 0; i < len; i++) {
                SparseArray<PathHolder> pathHolders = pathHoldersByPage.valueAt(i);
                if (pathHolders != null) {
                    pathHolders.clear();
                }
            }
        }
    }

    private void invalidateChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            PageView pageView = getChildAt(i);
            pageView.invalidate();
        }
    }


    /**
     * Rounds segmentHeight up, e.g. 700 gives 234 and trailOffset 2. Then i counts the segments
     * needed to cover pageTotal, at least 1. With pageTotal 1920 that is 9 (234 * 9 = 2106), so
     * pagesPerBatch is 9 + 1 + 4 = 14 above Lollipop.
     */
    protected void configure(int pageWidth, int pageHeight, int pageTotal) {
        this.viewportWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.segmentHeight = this.pageHeight / PageContainer.MAX_PAGE_SPAN;
        if (this.pageHeight != this.segmentHeight * PageContainer.MAX_PAGE_SPAN) {
            this.segmentHeight += 1;
        }
        trailOffset = segmentHeight * PageContainer.MAX_PAGE_SPAN - this.pageHeight;

        this.pageWidth = pageWidth;
        int i = 1;
        int pages = segmentHeight;
        while (pages < pageTotal) {
            pages += segmentHeight;
            i += 1;
        }
        this.pagesPerBatch = i + 1 + extraPageCount;
    }

    public ArrayList<DataHolder> getDataHolders(int page) {
        return dataHoldersByPage.get(page);
    }

    /**
     * Clamps the target to 0..maxScrollOffset and shows a toast when the upper limit cuts it. It
     * stops any running animation, scrolls, then reports the offset.
     */
    private void animateToOffset(int offset, boolean animate) {
        int min = 0;
        if (offset < min) {
            offset = min;
        }
        int max = maxScrollOffset;
        if (offset > max) {
            ToastsKt.toast(getContext(), "画板页数已满，不能再发送讲义和翻页");
            offset = max;
        }

        scroller.abortAnimation();
        // Jumps directly when not animating or when the target lies more than one segment outside
        // the span covered by children; otherwise it animates for 300 ms through computeScroll.
        if (!animate || offset < getValidateTop() - segmentHeight || offset > getValidateBottom() + segmentHeight) {
            scrollTo(0, offset);
        } else {
            int scrollDuration = 300;
            scroller.startScroll(0, getScrollY(), 0, offset - getScrollY(), scrollDuration);
            invalidate();
        }

        if (offsetListener != null) {
            // For an animated scroll this reports the starting position, not the target.
            offsetListener.onOffsetUpdated(getScrollY());
        }
    }

    protected int indexToOffset(int index) {
        // Inverse of toPageNum, e.g. index 7 gives 2 * 700 + 1 * 234 = 1634.
        return (index / MAX_PAGE_SPAN) * pageHeight + (index % MAX_PAGE_SPAN) * segmentHeight;
    }

    public void refreshPages() {
        int num = getChildCount();
        for (int i = 0; i < num; i++) {
            getChildAt(i).savePage();
        }
    }

    /**
     * DOWN records the finger position. MOVE scrolls by the finger travel since the last event,
     * scaled by speed; moving the finger up raises the offset. Other actions only consume the
     * event.
     */
    private boolean handleTouch(MotionEvent ev) {
        float posY = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                velocityTracker.addMovement(ev);
                lastScrollY = posY;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                int deltaY = (int) (lastScrollY - posY);
                velocityTracker.addMovement(ev);
                deltaY = computeScrollDelta(velocityTracker, deltaY);

                lastScrollY = posY;
                animateToOffset(getScrollY() + deltaY, false);
            }
        }
        return true;
    }

    /**
     * Clears stored paths and data before clearing each child.
     */
    public void clearAllHolders() {
        clearPathHolders();
        clearDataHolders();
        int num = getChildCount();
        for (int i = 0; i < num; i++) {
            getChildAt(i).clearPage();
        }
    }

    public void setScrollLocked(boolean locked) {
        scrollLocked = locked;
    }

    /**
     * Velocity is in pixels per second. Above 1200 the delta triples, and above 700 it grows by
     * 1.7 and is truncated, e.g. 10 becomes 17 at 900 px/s and 30 at 1500 px/s.
     */
    private int computeScrollDelta(VelocityTracker velocityTracker, int deltaY) {
        velocityTracker.computeCurrentVelocity(1000);
        float vy = Math.abs(velocityTracker.getYVelocity());
        float SpeedBestTwo = 700;
        float SpeedBestThree = 1200;
        if (vy > SpeedBestThree) {
            deltaY *= 3;
        } else if (vy > SpeedBestTwo) {
            deltaY *= 1.7;
        }
        return deltaY;
    }

    /**
     * Skipped when locked or when bounds are empty. A bottom more than one viewport below the view
     * is centered by a jump. A bottom within edgeMargin of the view's bottom is nudged up to that
     * margin, e.g. height 1920, scroll 0, margin 240, bottom 1800 scrolls by 120.
     */
    private void ensureRectVisible(RectF bounds) {
        boolean scrollIfNeeded = !bounds.isEmpty();
        if (!scrollLocked && scrollIfNeeded) {
            if (bounds.bottom > getVisibleBottom() + getHeight()) {
                jumpToOffset((int) (bounds.bottom - getHeight() / 2.0));
            } else if (bounds.bottom > getVisibleBottom() - edgeMargin) {
                nudgeScroll((int) bounds.bottom + edgeMargin - getVisibleBottom());
            }

            // Checked after the bottom using the updated scroll, so the top rule wins when both
            // apply. A top at 100 with scroll 0 asks for -140, which is clamped to 0.
            if (bounds.top < getVisibleTop() - getHeight()) {
                jumpToOffset((int) (bounds.top - getHeight() / 2.0));
            } else if (bounds.top < getVisibleTop() + edgeMargin) {
                nudgeScroll((int) bounds.top - getVisibleTop() - edgeMargin);
            }
        }
    }

    /**
     * The path is added without offset, so holders keep container coordinates, and every segment
     * from the rounded-out top to bottom gets a copy.
     */
    private void addPathToHolders(RectF bounds, Path path, Paint paint) {
        Rect dirtyRect = new Rect();
        bounds.roundOut(dirtyRect);
        int firstPageNum = toPageNum(dirtyRect.top);
        int lastPageNum = toPageNum(dirtyRect.bottom);

        for (int pageNum = firstPageNum; pageNum <= lastPageNum; pageNum++) {
            SparseArray<PathHolder> pathHolders = pathHoldersByPage.get(pageNum);
            if (pathHolders == null) {
                pathHolders = new SparseArray<>();
                pathHoldersByPage.put(pageNum, pathHolders);
            }
            PathHolder pathHolder = pathHolders.get(paint.getColor());
            // Holders are keyed by color alone, so later strokes of the same color join this path
            // and use the paint copied when it was created.
            if (pathHolder == null) {
                // make copy of paint for path holder
                pathHolder = new PathHolder(new Path(), new Paint(paint));
                pathHolders.put(paint.getColor(), pathHolder);
            }
            pathHolder.getPath().addPath(path);
        }
    }


    @Override
    public void syncData(DataWrap dataWrap, Rect srcRect, Rect dstRect) {
        // make dstRect visible before dispatch data to holder
        RectF rectF = new RectF(dstRect.left, dstRect.top, dstRect.right, dstRect.bottom);
        // Scrolling first keeps the destination in view before it is stored.
        ensureRectVisible(rectF);
        dispatch(dataWrap, srcRect, dstRect);
    }

    @Override
    public void syncLines(DrawLines holder) {
        if (holder == null) {
            return;
        }
        if (holder.getPointCount() < 2) {
            return;
        }

        holder.addToPath(drawPath);

        // 1 marks a visible stroke and 2 a hidden one; only hidden strokes can trigger
        // auto-scroll, and only while shouldScroll is set.
        int flag = holder.isVisible() ? 1 : 2;
        drawPath.computeBounds(dirtyBounds, true);

        if ((flag & 2) == 2 && shouldScroll) {
            ensureRectVisible(dirtyBounds);
        }

        if (holder.isEraser()) {
            // The store's shared paint is modified in place; addPathToHolders copies it only when
            // a new color holder is created.
            Paint paint = holder.isVisible() ? paintStore.getEraserPaint() : paintStore.getHiddenEraserPaint();
            paint.setStrokeWidth(holder.getWidth());
            drawLines(drawPath, paint, holder);
        } else {
            Paint paint = holder.isVisible() ? paintStore.getPenPaint() : paintStore.getHiddenPenPaint();
            paint.setColor(holder.getColor());
            paint.setStrokeWidth(holder.getWidth());
            drawLines(drawPath, paint, holder);
        }
        // Emptied so the next stroke starts from a blank path.
        drawPath.reset();
    }

    @Override
    public boolean drawLines(Path path, Paint paint, DrawLines lines) {
        path.computeBounds(dirtyBounds, true);
        // Bounds are padded by half the stroke width so the stroke's edge counts. The top is
        // clamped at 0, and the padded bottom may raise the content bottom.
        dirtyBounds.top -= lines.getWidth() / 2.0f;
        if (dirtyBounds.top < 0) {
            dirtyBounds.top = 0;
        }

        dirtyBounds.bottom += lines.getWidth() / 2.0f;
        if (dirtyBounds.bottom > validateContentBottom) {
            notifyContentBottom((int) dirtyBounds.bottom);
        }

        addPathToHolders(dirtyBounds, path, paint);

        for (int i = 0, n = getChildCount(); i < n; i++) {
            getChildAt(i).applyPendingDrawing();
        }
        return true;
    }

    public void scrollRelative(int delta, boolean animate) {
        int currentScrollOffset = getScrollY();
        int destOffset = currentScrollOffset + delta;
        animateToOffset(destOffset, animate);
    }

    @Nullable
    private PageView findNearestPage(SparseArray<PageView> hiddenPages, int nextPageNumToShow) {
        int maxDistance = Integer.MIN_VALUE;
        PageView page = null;
        for (int i = 0; i < hiddenPages.size(); i++) {
            int thisDistance = distance(hiddenPages.keyAt(i), nextPageNumToShow);
            if (thisDistance > maxDistance) {
                maxDistance = thisDistance;
                page = hiddenPages.valueAt(i);
            }
        }
        return page;
    }

    /**
     * Negative numbers and null pages are ignored, leaving the pools unchanged.
     */
    private void movePage(SparseArray<PageView> visiblePages, SparseArray<PageView> hiddenPages, int pageNum, PageView pageView) {
        if (pageNum < 0) {
            return;
        }
        if (pageView != null) {
            pageView.setPageNum(pageNum);
            visiblePages.put(pageNum, pageView);
            int index = hiddenPages.indexOfValue(pageView);
            if (index != -1) {
                hiddenPages.removeAt(index);
            }
        }
    }


    private int distance(int a, int b) {
        return Math.abs(a - b);
    }

    /**
     * Must run on the main thread. The action runs at once when no child is loading; otherwise it
     * waits for the load listener.
     */
    public void doWhenContentReady(Function0 action) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("doWhenContentReady must call in main thread");
        }
        if (isAllLoaded()) {
            action.invoke();
        } else {
            pendingActions.add(action);
        }
    }

    /**
     * True when there are no children.
     */
    public boolean isAllLoaded() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            PageView child = getChildAt(i);
            if (child.isLoading()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Handed to each child so it can place itself and draw the footer overlay.
     */
    public interface ChildLayoutHelper {
        void layoutPage(PageView holder, int pageNum);

        void drawOverlay(Canvas canvas, int pageNum, Paint paint);
    }

    public interface OnOffsetUpdatedListener {
        void onOffsetUpdated(int offset);
    }

    public interface OnContentBottomUpdatedListener {
        void onContentBottomUpdated(int contentBottom);
    }

    /**
     * Image piece stored for one segment: the wrap, the shared source rect and a private copy of
     * the destination rect.
     */
    class DataHolder {
        public DataWrap wrap;
        public Rect bounds;
        Rect boundsCopy;

        DataHolder(DataWrap dataWrap, Rect bounds, Rect boundsCopy) {
            this.wrap = dataWrap;
            this.bounds = bounds;
            this.boundsCopy = boundsCopy;
        }

        /**
         * Recycles the wrap once and drops every reference, so a second call does nothing to the
         * wrap.
         */
        public void release() {
            if (wrap != null) {
                wrap.recycle();
                wrap = null;
            }
            bounds = null;
            boundsCopy = null;
        }
    }


    /**
     * Combined path of one color in one segment, with its own paint copy.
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


    private static final String PREFS_NAME = "fd-pc-sp";
    /**
     * Preference key holding the page trail flag in the PREFS_NAME file.
     */
    private static final String DRAW_PAGE_TRAIL_KEY = "SK_DRAW_PAGE_TRAIL";
    /**
     * Width of each segment view, set by configure.
     */
    private int pageWidth;

}
