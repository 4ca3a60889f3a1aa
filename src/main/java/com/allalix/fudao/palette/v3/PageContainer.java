/*
 * A vertically scrolling view that shows drawn content as reusable PageView children, each filling
 * one line slot, with three slots per page. It stores incoming strokes (drawLines, then
 * dispatchPath) and images (drawData, then dispatchBitmap) by line index in pathHolders and
 * dataHolders. It then raises the content bottom, tells the listener and resets every child.
 * onScrollChanged renumbers the children so the visible slots, and spare slots around them, each
 * have one. It consumes every touch event and turns it into a scroll step. configure must run
 * before any drawing, because it sizes the slots and creates the children and the shared drawPath.
 */
package com.allalix.fudao.palette.v3;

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
 * Children are created here, not from XML, so only the programmatic constructor exists.
 */
@SuppressLint("ViewConstructor")
public class PageContainer extends ViewGroup implements Dispatchable, Syncable {

    private static final String PREFS_NAME = "fd-pc-sp";
    private static final String PAGE_TRAIL_KEY = "SK_DRAW_PAGE_TRAIL";

    public final static int LINES_PER_PAGE = 3;
    private final PaintStore paintStore;
    /**
     * Places a child at computeOffset of its slot, pageWidth wide and lineHeight tall. On the last
     * slot of each page it draws the page label and an optional rule.
     */
    private ChildLayoutHelper layoutHelper = new ChildLayoutHelper() {
        @Override
        public void layoutPage(PageView child, int lineIndex) {
            int top = computeOffset(lineIndex);
            child.layout(0, top, pageWidth, top + lineHeight);
        }

        @Override
        public void drawPageOverlay(Canvas canvas, int pageNum, Paint paint) {
            if (isLastLineOfPage(pageNum)) {

                // For slot 5 and the default limit, getPageIndex gives 5 / 3 = 1, so the text
                // reads "2/200".
                canvas.drawText((getPageIndex(pageNum) + 1) + "/" + maxVirtualPageCount, pageWidth - 52, lineHeight - 20, paint);

                if (getDrawPageTrail()) {
                    // The three rounded-up slots overrun pageHeight by trailOffset pixels. Drawing
                    // at lineHeight - trailOffset puts the rule on the page's true bottom: for a
                    // 700-pixel page that is 234 - 2 = 232.
                    canvas.drawLine(0, 1 * (lineHeight - trailOffset), 1 * pageWidth, 1 * (lineHeight - trailOffset), paint);
                }

            }
        }

    };

    private Rect lastImageRect;
    /**
     * 页面界面上总页数
     */
    private int pageViewCount;
    /**
     * 最大的虚拟页数
     */
    private int maxVirtualPageCount = 200;

    public PageView pageView;
    private Scroller scroller;
    /**
     * Both maps are rebuilt on every scroll change and keyed by slot index: children that cover
     * the visible range, and children free to be renumbered.
     */
    private SparseArray<PageView> visiblePages = new SparseArray<>();
    private SparseArray<PageView> recyclablePages = new SparseArray<>();

    private float lastTouchY;

    /**
     * Stays at Integer.MAX_VALUE until onLayout computes the real limit, so offsets are not
     * clamped from above before the first layout.
     */
    private int maxScrollY = Integer.MAX_VALUE;

    private int pageHeight = 700;
    private int lineHeight;
    private int edgeMargin = 1;
    private int viewWidth = 1080;
    private boolean scrollLocked = false;
    private RectF pathBounds = new RectF();
    private CacheManager cacheManager;
    /**
     * Outer key is the slot index, inner key is the paint color. Each PathHolder collects every
     * stroke of that color crossing that slot.
     */
    private SparseArray<SparseArray<PathHolder>> pathHolders = new SparseArray<>();
    private SparseArray<ArrayList<DataHolder>> dataHolders = new SparseArray<>();
    private int validateContentBottom = 0;
    private VelocityTracker velocityTracker = null;
    private boolean shouldScroll = true;
    /**
     * Null means not yet read from SharedPreferences; getDrawPageTrail loads it lazily.
     */
    private Boolean drawPageTrail = null;
    private int trailOffset;
    private long lastWrapId = -1;
    /**
     * Actions waiting for every child to stop loading, drained in the listener installed by
     * initPages.
     */
    private LinkedList<Function0> pendingActions = new LinkedList<>();
    private int pageWidth;
    private Path drawPath;
    private int preloadCount;
    private int contentPageCount;
    private OnContentBottomUpdatedListener contentBottomListener;
    private OnOffsetUpdatedListener offsetListener;

    public PageContainer(Context context, int maxPageCount, CacheManager cacheManager, PaintStore paintStore) {
        super(context);
        scroller = new Scroller(getContext());

        // Newer platforms keep four extra children beyond the visible slots, older ones two;
        // configureSize adds this to pageViewCount.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            preloadCount = 4;
        } else {
            preloadCount = 2;
        }

        this.cacheManager = cacheManager;
        this.paintStore = paintStore;

    }

    private PageView createPageView() {
        return new PageView(getContext(), pageWidth, lineHeight, cacheManager, layoutHelper);
    }

    /**
     * Returns the child that covers the top edge, or the bottom edge, of the viewport for more
     * than half the view height. Returns null when neither edge child covers that much.
     */
    private PageView getShowingPage() {
        int start = getScrollY();
        int end = getScrollY() + getHeight();
        int center = getHeight() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            PageView pageView = getChildAt(i);
            if (pageView.getTop() <= start && pageView.getBottom() > start) {
                if (pageView.getBottom() - start > center) {
                    return pageView;
                }
            } else if (pageView.getTop() < end && pageView.getBottom() >= end) {
                if (end - pageView.getTop() > center) {
                    return pageView;
                }
            }
        }
        return null;
    }

    // Maps a y coordinate to the index of the line slot containing it.
    private int toLineIndex(int y) {
        // Rounds y down to a page start, then adds the slot within that page. With pageHeight 700
        // and lineHeight 234, y = 1000 gives 700, 3 + 300 / 234 = 4.
        int residual = y - y % pageHeight;
        return residual / pageHeight * 3 + (y -residual) / lineHeight;
    }

    private void initPages(int lastVisiblePageCount) {
        setDrawingCacheEnabled(false);

        // One listener is shared by all children. Whenever any child's load state changes and no
        // child is still loading, the queued actions run in insertion order. Each action is
        // removed before it is invoked, so it runs at most once.
        PageView.OnLoadStateChangedListener onLoadStateChangedListener = new PageView.OnLoadStateChangedListener() {
            @Override
            public void onLoadStateChanged(int state, boolean loading) {
                if (isContentReady()) {
                    if (!pendingActions.isEmpty()) {
                        Iterator<Function0> iterator = pendingActions.iterator();
                        while (iterator.hasNext()) {
                            Function0 action = iterator.next();
                            iterator.remove();
                            action.invoke();
                        }
                    }
                }
            }
        };

        for (int i = 0; i < pageViewCount; i++) {
            PageView pageView = createPageView();
            addView(pageView);
            pageView.setLoadingListener(onLoadStateChangedListener);
            // Children start at consecutive slots from lastVisiblePageCount.
            pageView.setPageNum(i + lastVisiblePageCount);
        }
        // drawLines appends into this path, so it is null until configure has run.
        drawPath = new Path();
    }

    private void jumpToOffset(int y) {
        scrollToOffsetAnimated(y, false);
    }

    private void updateContentBottom(int currentBottom) {
        validateContentBottom = currentBottom;
        if (contentBottomListener != null) {
            contentBottomListener.onContentBottomUpdated(currentBottom);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // handleTouch always returns true, so the superclass dispatch is never reached and
        // children receive no touch events.
        if (handleTouch(ev)) return true;
        return super.dispatchTouchEvent(ev);
    }

    public void scrollByOffset(int offset) {
        jumpToOffset(offset + getScrollY());
    }

    public int getBottomBoundary() {
        return contentPageCount * pageHeight;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Delegates to the default order.
        return super.getChildDrawingOrder(childCount, i);
    }

    public Boolean getDrawPageTrail() {
        if (drawPageTrail == null) {
            // Defaults to true when nothing has been saved.
            drawPageTrail = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(PAGE_TRAIL_KEY, true);
        }
        return drawPageTrail;
    }

    public Rect getLastImageRect() {
        if (lastImageRect != null) {
            // The rect is returned only if its bottom or its top lies strictly inside the visible
            // range. A rect whose edges both fall outside the view, even one spanning it, yields
            // null.
            if (lastImageRect.bottom < getVisibleBottom() && lastImageRect.bottom > getVisibleTop())
                return lastImageRect;
            if (lastImageRect.top < getVisibleBottom() && lastImageRect.top > getVisibleTop())
                return lastImageRect;
        }
        return null;
    }

    public int getPageHeight() {
        return pageHeight;
    }

    public int getValidateBottom() {
        // Needs at least one child; returns the largest bottom among the children.
        int y = getChildAt(0).getBottom();
        for (int i = 1; i < getChildCount(); i++) {
            int current = getChildAt(i).getBottom();
            if (y < current) y = current;
        }
        return y;
    }

    public int getValidateContentBottom() {
        return validateContentBottom;
    }

    public int getValidateTop() {
        // Needs at least one child; returns the smallest top among the children.
        int y = getChildAt(0).getTop();
        for (int i = 1; i < getChildCount(); i++) {
            int current = getChildAt(i).getTop();
            if (y > current) y = current;
        }
        return y;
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

    public boolean isWithinScrollLimit(int y) {
        // The cast to long keeps maxScrollY + height from overflowing when maxScrollY is
        // Integer.MAX_VALUE.
        return y <= (long) maxScrollY + getHeight();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // handleTouch uses this tracker, so touches are only processed between attach and detach.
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
        // Only the scroll limit is computed here; children are positioned through layoutHelper.
        // With the default 200 pages, a 700-pixel page and a 1200-pixel view, the limit is 140000
        // - 1200 = 138800.
        maxScrollY = pageHeight * maxVirtualPageCount - getHeight();
        // For an unlimited page count the product above overflows, so the limit is forced to the
        // maximum instead.
        if (maxVirtualPageCount == Integer.MAX_VALUE) {
            maxScrollY = Integer.MAX_VALUE;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int size = View.MeasureSpec.getSize(heightMeasureSpec);
        // The edge margin for auto-scrolling is an eighth of the height, for example 150 for 1200
        // pixels.
        edgeMargin = size / 8;
        // The width always comes from configure, whatever the parent offered.
        setMeasuredDimension(viewWidth, size);
        int visibleCount = getChildCount();
        for (int i = 0; i < visibleCount; i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Finds the first and last slots touched by the viewport, in content coordinates.
        int topLineIndex = toLineIndex(getTop() + getScrollY());
        int bottomLineIndex = toLineIndex(getBottom() + getScrollY());
        visiblePages.clear();
        recyclablePages.clear();

        for (int i = 0; i < getChildCount(); i++) {
            PageView pageView = getChildAt(i);
            if (pageView.getPageNum() >= topLineIndex & pageView.getPageNum() <= bottomLineIndex) {
                visiblePages.put(pageView.getPageNum(), pageView);
            } else {
                recyclablePages.put(pageView.getPageNum(), pageView);
            }
        }

        // Any visible slot with no child takes a recyclable one. findClosestPage picks the one
        // numbered farthest from that slot.
        for (int i = topLineIndex; i <= bottomLineIndex; i++) {
            PageView visible = visiblePages.get(i);
            PageView recyclable;
            if (visible == null) {
                recyclable = findClosestPage(recyclablePages, i);
                movePageTo(visiblePages, recyclablePages, i, recyclable);
            }
        }

        // Leftover children are assigned to slots just outside the visible range, alternating
        // between above and below. When the top gap is no larger than the bottom gap, the cursor
        // starts at bottomLineIndex, so the first spare goes one slot above the top.
        if (recyclablePages.size() > 0) {
            int topDistance = distance(visiblePages.get(topLineIndex).getTop(), getScrollY() + getTop());
            int bottomDistance = distance(visiblePages.get(bottomLineIndex).getBottom(), getScrollY() + getBottom());
            boolean startFromBottom = Math.min(topDistance, bottomDistance) == topDistance;
            int cursor = startFromBottom ? bottomLineIndex : topLineIndex;
            PageView recyclable;
            while (recyclablePages.size() > 0) {
                if (cursor == bottomLineIndex) {
                    cursor = --topLineIndex;
                } else {
                    cursor = ++bottomLineIndex;
                }

                recyclable = recyclablePages.get(cursor);

                // A spare already numbered for this slot is kept as it is; otherwise the
                // farthest-numbered spare is renumbered. A negative slot is skipped by movePageTo,
                // and the following step below places that spare.
                if (recyclable == null) {
                    recyclable = findClosestPage(recyclablePages, cursor);
                    movePageTo(visiblePages, recyclablePages, cursor, recyclable);
                } else {
                    visiblePages.put(cursor, recyclable);
                    recyclablePages.removeAt(recyclablePages.indexOfValue(recyclable));
                }
            }
        }

        invalidate();

    }

    public void setDrawPageTrail(Boolean trailDrawn) {

        // Equals against a null cache is false, so the first call always writes the preference and
        // redraws the children.
        if (!trailDrawn.equals(drawPageTrail)) {
            getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(PAGE_TRAIL_KEY, trailDrawn).apply();
            invalidateChildren();
        }
        drawPageTrail = trailDrawn;
    }

    public void setLastScrollY(float y) {
        lastTouchY = y;
    }

    public void setMaxVirtualPageCount(int count) {
        this.maxVirtualPageCount = count;
    }

    public void setNeedDrawBitmapContent(boolean draw) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setNeedDrawBitmapContent(draw);
        }
    }

    public void setNeedDrawFooter(boolean draw) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setNeedDrawFooter(draw);
        }
    }

    public void setNeedDrawPathContent(boolean draw) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setNeedDrawPathContent(draw);
        }
    }

    public void setOnContentBottomUpdateListener(OnContentBottomUpdatedListener listener) {
        contentBottomListener = listener;
    }

    public void setOnOffsetUpdatedListener(OnOffsetUpdatedListener listener) {
        offsetListener = listener;
    }

    public void setShouldScroll(boolean flag) {
        shouldScroll = flag;
    }

    public void setValidateContentBottom(int bottom) {
        validateContentBottom = bottom;
    }


    public void configure(int width, int height, int lineHeight, int pageHeight, int lastVisiblePageCount) {
        // The pageHeight argument reaches configureSize's third parameter; the lineHeight argument
        // is not passed on.
        configureSize(width, height, pageHeight);
        initPages(lastVisiblePageCount);
    }

    @Override
    public boolean dispatchBitmap(DataWrap bitmap, Rect src, Rect dst) {
        // Raises the content bottom only when the new image reaches lower.
        int oldBottom = validateContentBottom;
        int newBottom = dst.bottom;

        if (newBottom > oldBottom) {
            updateContentBottom(newBottom);
        }

        // Pieces sharing a timestamp are unioned into one rect; a new timestamp starts a fresh
        // rect.
        if (lastImageRect != null && lastWrapId == bitmap.getTimestamp()) {
            lastImageRect.union(dst);
        } else {
            lastImageRect = new Rect(dst);
            lastWrapId = bitmap.getTimestamp();
        }

        addDataHolder(bitmap, src, dst);
        // Every child is reset after the holder maps change.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).reset();
        }
        return true;
    }

    public SparseArray<PathHolder> getPathHolders(int key) {
        return pathHolders.get(key);
    }

    public int getPageIndex(int lineIndex) {
        return lineIndex / LINES_PER_PAGE;
    }

    public boolean isLastLineOfPage(int lineIndex) {
        return lineIndex % LINES_PER_PAGE == LINES_PER_PAGE - 1;
    }

    public void scrollToPage(int pageNum) {
        // Values of 1 and above are treated as one-based and lowered by one. The result is
        // multiplied by lineHeight, so scrollToPage(3) scrolls to 2 * 234 = 468.
        int targetPage = pageNum >= 1 ? pageNum - 1 : pageNum;
        scrollToOffset(targetPage * lineHeight);
    }

    @Override
    public PageView getChildAt(int index) {
        return (PageView) super.getChildAt(index);
    }

    public void addDataHolder(DataWrap bitmap, Rect src, Rect dst) {
        // An image spans every slot from its top to its bottom. With 700-pixel pages, dst from 650
        // to 800 covers slots 2 and 3.
        int topLineIndex = toLineIndex(dst.top);
        int bottomLineIndex = toLineIndex(dst.bottom);
        ArrayList<DataHolder> holders = dataHolders.get(topLineIndex);
        if (holders == null) {
            holders = new ArrayList<>();
            dataHolders.put(topLineIndex, holders);
        }

        // The first slot holds the given wrap; each later slot holds the result of bitmap.copy().
        // Each slot stores src and its own copy of dst.
        holders.add(new DataHolder(bitmap, src, new Rect(dst)));

        for (int i = topLineIndex + 1; i <= bottomLineIndex; i++) {
            holders = dataHolders.get(i);
            if (holders == null) {
                holders = new ArrayList<>();
                dataHolders.put(i, holders);
            }
            holders.add(new DataHolder(bitmap.copy(), src, new Rect(dst)));
        }
    }

    private void clearDataHolders() {
        if (dataHolders != null) {
            Logger.debug("clear data holder!!!!!!!!!!!!!!!!");
            // Every holder is released and each list is emptied, but the slot keys stay in the
            // map.
            int size = dataHolders.size();
            for (int i = 0; i < size; i++) {
                ArrayList<DataHolder> valueAt = dataHolders.valueAt(i);
                if (valueAt != null) {
                    int size1 = valueAt.size();
                    for (int j = 0; j < size1; j++) {
                        DataHolder dataHolder = valueAt.get(j);
                        if (dataHolder != null) {
                            dataHolder.release();
                        }
                    }
                    valueAt.clear();
                }
            }
        }
    }

    private void clearPathHolders() {
        if (pathHolders != null) {
            Logger.debug("clear holder!!!!!!!!!!!!!!!!");
            int size = pathHolders.size();
            // Inner maps are emptied in place; the outer slot keys remain.
            for (int i = 0; i < size; i++) {
                SparseArray<PathHolder> valueAt = pathHolders.valueAt(i);
                if (valueAt != null) {
                    valueAt.clear();
                }
            }
        }
    }

    private void invalidateChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.invalidate();
        }
    }

    /**
     * The third parameter only sets how many slots are counted; this.lineHeight always comes from
     * height.
     */
    protected void configureSize(int width, int height, int lineHeight) {
        this.viewWidth = width;
        this.pageHeight = height;
        // Integer division is rounded up whenever height is not divisible by three. For 700, 233
        // becomes 234, and trailOffset becomes 702 - 700 = 2.
        this.lineHeight = this.pageHeight / LINES_PER_PAGE;
        if (pageHeight != this.lineHeight * LINES_PER_PAGE) {
            ++this.lineHeight;
        }
        trailOffset = this.lineHeight * LINES_PER_PAGE - pageHeight;
        int lineCount = 1;
        // Counts lineHeight steps below the third argument. For 234 and 700 the loop checks 234
        // and 468, giving 3 slots, so pageViewCount is 3 + 1 + 4 = 8 on newer platforms.
        for (int i = this.lineHeight; i < lineHeight; i = i + this.lineHeight) {
            ++lineCount;
        }

        pageWidth = width;

        pageViewCount = lineCount + 1 + preloadCount;
    }

    public ArrayList<DataHolder> getDataHolders(int key) {
        return dataHolders.get(key);
    }

    private void scrollToOffsetAnimated(int offset, boolean smoothScroll) {

        if (offset < 0) {
            offset = 0;
        }

        if (offset > maxScrollY) {
            // Shows a toast saying the board's pages are full, then clamps to the limit.
            ToastsKt.toast(getContext(), "画板页数已满，不能再发送讲义和翻页");
            offset = maxScrollY;
        }

        // Any running animation is stopped so a jump or a new animation starts from the current
        // position.
        scroller.abortAnimation();

        // Animates only when asked to and the target lies within one slot of the children's span;
        // otherwise it jumps immediately.
        if (smoothScroll && offset >= getValidateTop() - lineHeight && offset <= getValidateBottom() + lineHeight) {
            scroller.startScroll(0, getScrollY(), 0, offset - getScrollY(), 300);
            invalidate();
        } else {
            scrollTo(0, offset);
        }

        if (offsetListener != null) {
            // For an animated scroll, getScrollY() still holds the start position here, so the
            // listener receives the target offset instead.
            offsetListener.onOffsetUpdated(offset);
        }

    }

    protected int computeOffset(int lineIndex) {
        int pageNum = lineIndex / LINES_PER_PAGE;
        // Slot 4 with 700-pixel pages and 234-pixel slots starts at 700 + 1 * 234 = 934.
        return pageHeight * pageNum + (lineIndex % LINES_PER_PAGE) * (lineHeight);
    }

    public void refreshChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).savePage();
        }
    }

    private boolean handleTouch(MotionEvent event) {
        float y = event.getY();
        switch (event.getAction()) {
            // The tracker must be non-null here, so events arrive only while attached.
            case MotionEvent.ACTION_DOWN:
                velocityTracker.addMovement(event);
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up gives a positive delta and scrolls down. From 500 to 480
                // the delta is 20, which becomes 60 above 1200 pixels per second.
                int deltaY = (int) (lastTouchY - y);
                velocityTracker.addMovement(event);
                deltaY = computeFlingDistance(velocityTracker, deltaY);
                lastTouchY = y;
                // Each move step jumps without animation and is clamped by scrollToOffsetAnimated.
                scrollToOffsetAnimated(getScrollY() + deltaY, false);
                break;
        }
        return true;
    }

    public void recycleAll() {
        // Paths and images are dropped before the children reset, so the children see empty holder
        // maps.
        clearPathHolders();
        clearDataHolders();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).reset();
        }
    }

    public void setScrollLocked(boolean scrollLocked) {
        this.scrollLocked = scrollLocked;
    }

    private int computeFlingDistance(VelocityTracker velocityTracker, int dy) {
        // Velocity is in pixels per second. Above 1200 the step is tripled; above 700 it is scaled
        // by 1.7 and truncated, so 10 becomes 17.
        velocityTracker.computeCurrentVelocity(1000);
        float velocityY = velocityTracker.getYVelocity();
        float absYVelocity = Math.abs(velocityY);
        if (absYVelocity > 1200) {
            dy *= 3;
        } else if (absYVelocity > 700) {
            dy *= 1.7;
        }
        return dy;
    }

    private void scrollToRect(RectF rect) {
        // Does nothing while scrolling is locked or the rect is empty.
        boolean hasRect = !rect.isEmpty();
        if (!scrollLocked && hasRect) {
            // A bottom edge more than one screen below the view centres on that edge. One within
            // edgeMargin of the visible bottom scrolls just far enough to leave edgeMargin below
            // it: with a 1200-pixel view, a margin of 150 and a bottom of 1100, it scrolls by 50.
            if (rect.bottom > (getVisibleBottom() + getHeight())) {
                scrollToOffset((int) (rect.bottom - (getHeight() / 2.0)));
            } else if (rect.bottom > (getVisibleBottom() - edgeMargin)) {
                scrollByOffset(edgeMargin + (int) rect.bottom - getVisibleBottom());
            }

            // The top edge is checked after any bottom scroll, against the updated position, using
            // the same two cases mirrored upward.
            if ((rect.top < getVisibleTop() - getHeight())) {
                scrollToOffset((int) (rect.top - (getHeight() / 2.0)));
            } else if (rect.top < (getVisibleTop() + edgeMargin)) {
                scrollByOffset((int) rect.top - getVisibleTop() - edgeMargin);
            }
        }
    }

    private void addPathToHolders(RectF bounds, Path path, Paint paint) {
        Rect roundBounds = new Rect();
        // roundOut widens the rect to whole pixels, so a partly covered slot is still included.
        bounds.roundOut(roundBounds);
        int topLineIndex = toLineIndex(roundBounds.top);
        int bottomLineIndex = toLineIndex(roundBounds.bottom);
        for (int i = topLineIndex; i <= bottomLineIndex; i++) {
            SparseArray<PathHolder> pathHolderSparseArray = pathHolders.get(i);
            if (pathHolderSparseArray == null) {
                pathHolderSparseArray = new SparseArray<>();
                pathHolders.put(i, pathHolderSparseArray);
            }
            // Holders are keyed by color only. The Paint is copied the first time a slot sees a
            // color, so later strokes of that color on that slot draw with that first copy.
            PathHolder pathHolder = pathHolderSparseArray.get(paint.getColor());
            if (pathHolder == null) {
                pathHolder = new PathHolder(new Path(), new Paint(paint));
                pathHolderSparseArray.put(paint.getColor(), pathHolder);
            }
            pathHolder.getPath().addPath(path);
        }
    }

    @Override
    public void drawData(DataWrap dataWrap, Rect dst, Rect rect) {
        // The view is scrolled toward the target rect first, then the image is stored.
        RectF rectF = new RectF(rect.left, rect.top, rect.right, rect.bottom);
        scrollToRect(rectF);
        dispatchBitmap(dataWrap, dst, rect);
    }

    @Override
    public void drawLines(DrawLines lines) {
        if (lines == null) {
            return;
        }
        if (lines.getPointCount() < 2) {
            return;
        }

        Paint paint;
        // The shared drawPath collects this stroke and is reset at the end, so each call handles
        // only its own points.
        lines.appendTo(drawPath);
        // Visible strokes get 0x01 and hidden ones 0x02, so only hidden strokes move the view, and
        // only while shouldScroll is set.
        int flag = lines.isVisible() ? 0x01 : 0x02;
        drawPath.computeBounds(pathBounds, true);

        if ((flag & 0x2) == 0x2 && shouldScroll) {
            scrollToRect(pathBounds);
        }
        // Paints come from paintStore and are changed in place; only the pen paint gets the
        // stroke's color.
        if (lines.isEraser()) {
            if (lines.isVisible()) {
                paint = paintStore.getEraserPaint();
            } else {
                paint = paintStore.getHiddenEraserPaint();
            }
            paint.setStrokeWidth(lines.getWidth());
            dispatchPath(drawPath, paint, lines);
        } else {
            if (lines.isVisible()) {
                paint = paintStore.getPenPaint();
            } else {
                paint = paintStore.getHiddenPenPaint();
            }
            paint.setColor(lines.getColor());
            paint.setStrokeWidth(lines.getWidth());
            dispatchPath(drawPath, paint, lines);
        }
        drawPath.reset();
    }

    @Override
    public boolean dispatchPath(Path path, Paint paint, DrawLines lines) {
        path.computeBounds(pathBounds, true);
        // Bounds grow by half the stroke width and the top is clamped at 0. A width of 8 turns
        // 100..200 into 96..204.
        pathBounds.top -= (lines.getWidth() / 2.0f);
        if (pathBounds.top < 0) pathBounds.top = 0;
        pathBounds.bottom += (lines.getWidth() / 2.0f);
        float contentBottom = validateContentBottom;
        if (pathBounds.bottom > contentBottom) {
            updateContentBottom((int) pathBounds.bottom);
        }
        addPathToHolders(pathBounds, path, paint);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).reset();
        }
        return true;
    }

    public void scrollRelative(int dy, boolean smoothScroll) {
        scrollToOffsetAnimated(dy + getScrollY(), smoothScroll);
    }

    @Nullable
    private PageView findClosestPage(SparseArray<PageView> pageViews, int index) {
        // Starts below any distance, so the first entry always wins. It returns the entry with the
        // largest distance, or null when the map is empty.
        int max = Integer.MIN_VALUE;
        PageView re = null;
        for (int i = 0; i < pageViews.size(); i++) {
            int distance = distance(pageViews.keyAt(i), index);
            if (distance > max) {
                max = distance;
                re = pageViews.valueAt(i);
            }
        }
        return re;
    }

    private void movePageTo(SparseArray<PageView> visiblePages, SparseArray<PageView> recyclablePages, int to, PageView pageView) {
        // Negative slots are ignored and the child stays where it was.
        if (to < 0) {
            return;
        }
        if (pageView != null) {
            pageView.setPageNum(to);
            visiblePages.put(to, pageView);
            // The child is removed from the spare map by value, so the caller need not know its
            // key.
            int index = recyclablePages.indexOfValue(pageView);
            if (index != -1)
                recyclablePages.removeAt(index);
        }
    }

    private int distance(int key, int location) {
        return Math.abs(key - location);
    }


    public void doWhenContentReady(Function0 action) {
        // Only callable from the main thread, which is also where the load listener drains
        // pendingActions.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("doWhenContentReady must call in main thread");
        }
        // Runs the action at once when no child is loading; otherwise it waits for the listener.
        if (isContentReady()) {
            action.invoke();
        } else {
            pendingActions.add(action);
        }
    }

    public boolean isContentReady() {
        // With no children this returns true.
        boolean isContentReady = true;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isLoading()) {
                isContentReady = false;
                break;
            }
        }
        return isContentReady;
    }

    public interface OnOffsetUpdatedListener {
        void onOffsetUpdated(int offset);
    }

    public interface OnContentBottomUpdatedListener {
        void onContentBottomUpdated(int contentBottom);
    }

    public interface ChildLayoutHelper {
        void layoutPage(PageView lineView, int line);

        void drawPageOverlay(Canvas canvas, int currentLine, Paint backgroundPaint);
    }

    /**
     * Stores one image piece for a slot: wrap, the source rect, and a private copy of the
     * destination rect.
     */
    class DataHolder {
        public DataWrap wrap;
        public Rect rect;
        Rect rectCopy;

        DataHolder(DataWrap wrap, Rect rect, Rect rectCopy) {
            this.wrap = wrap;
            this.rect = rect;
            this.rectCopy = rectCopy;
        }

        /**
         * Recycles the wrap's bitmap and clears every reference, so a holder is unusable after
         * release.
         */
        public void release() {
            if (wrap != null) {
                wrap.recycleBitmap();
                wrap = null;
            }
            rect = null;
            rectCopy = null;
        }
    }

    /**
     * Collects every stroke of one color crossing one slot, with the Paint copied when the holder
     * was created.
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

}
