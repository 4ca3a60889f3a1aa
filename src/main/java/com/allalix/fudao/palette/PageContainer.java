/*
 * A vertically scrolling ViewGroup that splits each page of pageHeight pixels into three slices,
 * each shown by a PageView child, and reuses a fixed pool of children as the scroll position
 * changes. Strokes arrive through syncLines and bitmap parts through syncDrawData. They are stored
 * per slice, strokes in pathHolders grouped by color and images in dataHolders, and then every
 * child is asked to drawPending. Touch moves scroll the container with a velocity boost, and
 * clampAndScroll keeps the position between 0 and the maxScrollY that onLayout computes. initPages
 * must run first, because it sets the slice sizes, creates the children and creates linePath.
 * Actions queued with doWhenContentReady run once no child reports loading.
 */
package com.allalix.fudao.palette;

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
     * Number of slices per page. isLastSlice and getPageIndex hard-code 3, so they must change
     * together with this value.
     */
    public static final int PAGE_SLICE_COUNT = 3;
    private static final String PREFS_NAME = "fd-pc-sp";
    private static final String PREF_DRAW_PAGE_TRAIL = "SK_DRAW_PAGE_TRAIL";

    /**
     * 滚动边界，绘制内容靠近可见区域边缘时自动滚动。
     */
    private int scrollMargin = 1;

    public PageView currentPage;
    /**
     * Scratch maps that onScrollChanged clears and rebuilds, keyed by each child's slice number:
     * children inside the visible slice range, and children free to be moved.
     */
    private SparseArray<PageView> visiblePages = new SparseArray<>();
    private SparseArray<PageView> cachedPages = new SparseArray<>();

    private OnOffsetUpdatedListener offsetListener;

    /**
     * Drives the 300 ms animated scroll that clampAndScroll starts in anti-jumping mode;
     * computeScroll steps it frame by frame.
     */
    private Scroller scroller = new Scroller(getContext());
    /**
     * Stays unbounded until onLayout derives it from virtualPageCount and the view height.
     */
    private int maxScrollY = Integer.MAX_VALUE;
    private OnContentBottomUpdatedListener contentBottomListener;
    /**
     * null means the preference has not been read yet; getDrawPageTrail loads it lazily and caches
     * it here.
     */
    private Boolean drawPageTrail = null;

    private int lastPageIndex;
    /**
     * Slice geometry is derived in setPageDimensions. sliceHeight is pageHeight divided by three
     * and rounded up, and sliceRemainder is how far three slices overshoot pageHeight.
     */
    private int pageHeight = 700;
    private int sliceHeight;
    private int containerWidth;
    private int sliceRemainder;
    private int pageViewCount;
    /**
     * Extra children kept beyond those the visible area needs; it feeds pageViewCount.
     */
    private int preloadCount;
    private int virtualPageCount = 200;

    /**
     * Handed to every PageView. It places a child by its slice number and draws the page label on
     * the last slice of each page.
     */
    private ChildLayoutHelper childLayoutHelper = new ChildLayoutHelper() {
        @Override
        public void layoutPage(PageView pageView, int index) {
            // Example with pageHeight 700 and sliceHeight 234: slice 4 is page 1, relative slice
            // 1, so it spans 934 to 1168.
            int top = getSliceTop(index);
            pageView.layout(0,
                    top, containerWidth, top + sliceHeight);
        }

        @Override
        public void drawPageLabel(Canvas canvas, int pageNum, Paint paint) {
            // Only the third slice of a page carries the label. Slice 5 belongs to page index 1,
            // so with 200 virtual pages it reads "2/200" near the bottom-right corner.
            if (isLastSlice(pageNum)) {
                canvas.drawText(
                        (getPageIndex(pageNum) + 1) + "/" + virtualPageCount,
                        containerWidth - 52,
                        sliceHeight - 20, paint);
                // The trail line marks where the page really ends inside its last slice. With
                // sliceHeight 234 and remainder 2 it is drawn at y 232.
                if (getDrawPageTrail()) {
                    canvas.drawLine(0, (sliceHeight - sliceRemainder) * 1f,
                            containerWidth * 1f, (sliceHeight - sliceRemainder) * 1f, paint);
                }
            }
        }
    };
    private CacheManager cacheManager;
    private int pageWidth = 1080;

    /**
     * While true, ensureRectVisible never scrolls, for strokes and images alike.
     */
    private boolean suppressAutoScroll = false;
    /**
     * Reusable buffer for one syncLines call. It is reset after each call so the next DrawLines
     * starts from an empty path.
     */
    private Path linePath;
    /**
     * Shared scratch bounds. syncLines fills it, and dispatchPath recomputes and pads it before
     * storing the path.
     */
    private RectF pathBounds = new RectF();
    /**
     * key为分片的index，value为该分片上按颜色分组的path
     */
    private SparseArray<SparseArray<PathHolder>> pathHolders = new SparseArray<>();
    /**
     * dataHolders用来保存图片的数据，key为一页的index(0,1,2,3,4,5),value为该页面上出现的所有图片
     */
    private SparseArray<ArrayList<DataHolder>> dataHolders = new SparseArray<>();
    /**
     * Union of the destination rectangles of the most recent DataWrap, matched by timestamp
     * through lastWrapId.
     */
    private Rect lastImageRect;
    /**
     * Lowest y reached by any dispatched stroke or image. The dispatch methods only ever raise it;
     * only setValidateContentBottom can lower it.
     */
    private int contentBottom = 0;
    /**
     * Exists only between onAttachedToWindow and onDetachedFromWindow; handleTouch feeds every
     * DOWN and MOVE into it.
     */
    private VelocityTracker velocityTracker = null;
    private float lastTouchY;
    /**
     * Gates auto-scrolling for strokes in syncLines only. Images are scrolled into view regardless
     * of this flag.
     */
    private boolean shouldScroll = true;
    private long lastWrapId = -1;
    /**
     * Queued by doWhenContentReady and drained in insertion order by the load listener created in
     * createPageViews.
     */
    private LinkedList<Function0> pendingActions = new LinkedList<>();
    private PaintStore paintStore;

    /**
     * Routes through getPageView, which calls super.getChildAt. Calling this method from there
     * would recurse.
     */
    @Override
    public View getChildAt(int index) {
        return getPageView(index);
    }

    public PageContainer(Context context, int virtualPageCount, CacheManager cacheManager, PaintStore paintStore) {
        super(context);

        // Devices above API 21 keep four spare children, others two; the value is added into
        // pageViewCount.
        if (Build.VERSION.SDK_INT > 21) {
            preloadCount = 4;
        } else {
            preloadCount = 2;
        }
        this.cacheManager = cacheManager;
        this.paintStore = paintStore;
        // No children or slice sizes exist yet; initPages must be called before scrolling or
        // drawing.
        this.virtualPageCount = virtualPageCount;
    }


    public void setMaxVirtualPageCount(int virtualPageCount) {
        this.virtualPageCount = virtualPageCount;
    }

    /**
     * pageNum here is a slice number. The remainder 2 marks the third slice of a page, for example
     * 5 or 8.
     */
    public boolean isLastSlice(int pageNum) {
        return (pageNum % 3) == 2;
    }

    /**
     * Converts a slice number to a zero-based page index, for example slice 7 gives page index 2.
     */
    public int getPageIndex(int pageNum) {
        return (int) (pageNum / 3);
    }

    /**
     * Reads the preference once, defaulting to true, and afterwards returns the cached value.
     */
    public Boolean getDrawPageTrail() {
        if (drawPageTrail == null) {
            drawPageTrail = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .getBoolean(PREF_DRAW_PAGE_TRAIL, true);
        }
        return drawPageTrail;
    }

    /**
     * Writes the preference and repaints the children only when the value differs from the cache.
     * A null cache never equals b, so the first call always writes.
     */
    public void setDrawPageTrail(Boolean b) {
        if (!b.equals(drawPageTrail)) {
            getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putBoolean(PREF_DRAW_PAGE_TRAIL, b).apply();
            invalidateChildren();
        }
        drawPageTrail = b;
    }

    /**
     * Dimensions must be set before children are created, because both the child count and each
     * child's size come from them.
     */
    public void initPages(int pageWidth, int pageHeight, int pageNumTop, int pageCount, int pageNumOffset) {
        setPageDimensions(pageWidth, pageHeight, pageCount);
        createPageViews(pageNumOffset);
    }

    /**
     * Example: pageHeight 700 gives 233, which does not divide evenly, so sliceHeight becomes 234
     * and sliceRemainder 2. The loop counts how many slices it takes to reach pageCount as a pixel
     * length. For 1920 that is 9 slices (2106 ≥ 1920), so pageViewCount is 9 + 1 + 4 = 14 when
     * preloadCount is 4. With pageCount at or below sliceHeight, sliceCount stays 1.
     */
    protected void setPageDimensions(int pageWidth, int pageHeight, int pageCount) {
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        sliceHeight = this.pageHeight / PAGE_SLICE_COUNT;
        if (this.pageHeight != sliceHeight * PAGE_SLICE_COUNT) {
            sliceHeight += 1;
        }
        sliceRemainder = (sliceHeight * PAGE_SLICE_COUNT) - this.pageHeight;
        containerWidth = pageWidth;
        int sliceCount = 1;
        int tmp = sliceHeight;
        while (tmp < pageCount) {
            sliceCount++;
            tmp += sliceHeight;
        }
        pageViewCount = sliceCount + 1 + preloadCount;
    }

    /**
     * Pages start at multiples of pageHeight, not at three slice heights. As a result, the last
     * slice of each page overlaps the next page's first slice by sliceRemainder pixels, for
     * example 468–702 against 700.
     */
    protected int getSliceTop(int sliceIndex) {
        int pageIndex = (int) (sliceIndex / PAGE_SLICE_COUNT);
        int relativeSliceIndex = sliceIndex % PAGE_SLICE_COUNT;
        return pageIndex * pageHeight + relativeSliceIndex * sliceHeight;
    }

    /**
     * Inverse of getSliceTop. With pageHeight 700 and sliceHeight 234, y 950 is page 1, offset
     * 250, relative slice 1, so slice 4.
     */
    private int getSliceIndex(int y) {
        int pageIndex = (int) (y / pageHeight);
        int pageTop = pageIndex * pageHeight;
        return (int) ((y - pageTop) / sliceHeight) + pageIndex * PAGE_SLICE_COUNT;
    }

    /**
     * Returns the rectangle only when its top or bottom edge lies strictly inside the visible
     * range. A rectangle that spans the whole viewport, with both edges outside it, yields null.
     */
    public Rect getLastImageRect() {
        if (lastImageRect != null
                && ((lastImageRect.bottom < getVisibleBottom() && lastImageRect.bottom > getVisibleTop())
                || (lastImageRect.top < getVisibleBottom() && lastImageRect.top > getVisibleTop()))) {
            return lastImageRect;
        }
        return null;
    }

    private PageView getShowingPage() {
        int scrollY = getScrollY();
        int visibleBottom = scrollY + getHeight();
        int halfVisible = getHeight() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            PageView child = getPageView(i);
            if (child.getTop() <= scrollY && child.getBottom() > scrollY) {
                if (child.getBottom() - scrollY > halfVisible) {
                    return child;
                }
            } else if (child.getTop() < visibleBottom && child.getBottom() >= visibleBottom) {
                if (visibleBottom - child.getTop() > halfVisible) {
                    return child;
                }
            }
        }
        return null;
    }

    public int getBottomBoundary() {
        return lastPageIndex * pageHeight;
    }

    /**
     * This setter and the next two forward a flag to every current child. Before initPages there
     * are no children, so the call has no effect.
     */
    public void setNeedDrawFooter(boolean needDrawFooter) {
        for (int i = 0, n = getChildCount(); i < n; ++i) {
            PageView pageView = getPageView(i);
            pageView.setNeedDrawFooter(needDrawFooter);
        }
    }

    public void setNeedDrawPathContent(boolean b) {
        for (int i = 0, n = getChildCount(); i < n; ++i) {
            PageView pageView = getPageView(i);
            pageView.setNeedDrawPathContent(b);
        }
    }

    public void setNeedDrawBitmapContent(boolean b) {
        for (int i = 0, n = getChildCount(); i < n; ++i) {
            PageView pageView = getPageView(i);
            pageView.setNeedDrawBitmapContent(b);
        }
    }

    /**
     * One listener is shared by all children. Each child starts on a consecutive slice beginning
     * at numOffset, so the pool initially covers a contiguous run of slices.
     */
    private void createPageViews(int numOffset) {
        setDrawingCacheEnabled(false);
        PageView.OnLoadStateChangedListener loadListener = new PageView.OnLoadStateChangedListener() {
            @Override
            public void onLoadStateChanged(int pageNum, boolean finished) {
                // The finished argument is ignored. Readiness is rechecked across all children, so
                // queued actions wait until the last child stops loading.
                if (isContentReady() && !pendingActions.isEmpty()) {
                    Iterator<Function0> iterator = pendingActions.iterator();
                    while (iterator.hasNext()) {
                        Function0 action = iterator.next();
                        // Each action is removed before it is invoked, so it runs at most once
                        // even if it throws.
                        iterator.remove();
                        action.invoke();
                    }
                }
            }
        };
        for (int i = 0; i < pageViewCount; ++i) {
            PageView pageView = newPageView();
            addView(pageView);
            pageView.setLoadingListener(loadListener);
            pageView.setPageNum(i + numOffset);
        }

        linePath = new Path();
    }

    /**
     * Every child is one slice tall and containerWidth wide, so setPageDimensions must already
     * have run.
     */
    private PageView newPageView() {
        return new PageView(getContext(), containerWidth, sliceHeight, cacheManager,
                childLayoutHelper);
    }

    /**
     * Requires at least one child. The result is the top edge of the range currently covered by
     * the pool; the anti-jumping check in clampAndScroll compares against it.
     */
    public int getValidateTop() {
        int minTop = getPageView(0).getTop();
        for (int i = 1; i < getChildCount(); ++i) {
            int childTop = getPageView(i).getTop();
            if (minTop > childTop) {
                minTop = childTop;
            }
        }
        return minTop;
    }

    /**
     * Counterpart of getValidateTop: the lowest bottom edge among the children.
     */
    public int getValidateBottom() {
        int maxBottom = getPageView(0).getBottom();
        for (int i = 1; i < getChildCount(); ++i) {
            int childBottom = getPageView(i).getBottom();
            if (maxBottom < childBottom) {
                maxBottom = childBottom;
            }
        }
        return maxBottom;
    }

    public int getVisibleTop() {
        return getScrollY();
    }

    public int getVisibleBottom() {
        return getScrollY() + getHeight();
    }

    public int getValidateContentBottom() {
        return contentBottom;
    }

    /**
     * Unlike updateContentBottom, this setter does not notify the content-bottom listener.
     */
    public void setValidateContentBottom(int b) {
        contentBottom = b;
    }

    public int getPageHeight() {
        return pageHeight;
    }

    /**
     * Returns null for a slice that has never received a stroke.
     */
    public SparseArray<PathHolder> getPathHolders(int slice) {
        return pathHolders.get(slice);
    }

    /**
     * Width is forced to pageWidth whatever the spec says. scrollMargin becomes an eighth of the
     * height, for example 200 for 1600.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        scrollMargin = measureHeight / 8;
        setMeasuredDimension(pageWidth, measureHeight);

        for (int i = 0, n = getChildCount(); i < n; ++i) {
            PageView pageView = getPageView(i);
            pageView.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * handleTouch always returns true, so super is never reached and children never receive
     * touches; every gesture only scrolls the container.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (handleTouch(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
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

    /**
     * Only DOWN and MOVE are acted on. A finger moving from 500 to 480 gives deltaY 20, which
     * scrolls the content down by 20 before any velocity boost.
     */
    private boolean handleTouch(MotionEvent event) {
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker.addMovement(event);
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = (int) (lastTouchY - y);
                velocityTracker.addMovement(event);
                int scrollDelta = computeScrollDistance(velocityTracker, deltaY);
                lastTouchY = y;
                clampAndScroll(getScrollY() + scrollDelta, false);
                break;
        }
        return true;
    }

    /**
     * Lets a caller reset the touch baseline, so the next MOVE does not jump by the distance
     * travelled elsewhere.
     */
    public void setLastScrollY(float y) {
        lastTouchY = y;
    }

    public void setShouldScroll(boolean shouldScroll) {
        this.shouldScroll = shouldScroll;
    }

    public void setSuppressAutoScroll(boolean b) {
        suppressAutoScroll = b;
    }

    /**
     * Velocity is measured in pixels per second. Above 1200 the step is tripled, above 700 it is
     * scaled by 1.7, so 20 px at 900 px/s becomes 34.
     */
    private int computeScrollDistance(VelocityTracker tracker, int delta) {
        tracker.computeCurrentVelocity(1000);
        float velocity = tracker.getYVelocity();
        float absVelocity = Math.abs(velocity);
        if (absVelocity > 1200) {
            delta *= 3;
        } else if (absVelocity > 700) {
            delta = (int) (delta * 1.7);
        }

        return delta;
    }

    /**
     * Empty rectangles are ignored. If the bottom is more than a screen below the view, it jumps
     * so the bottom sits mid-screen; otherwise it nudges the view so the bottom stays scrollMargin
     * above the edge. Example: height 1600, scroll 0, margin 200, bottom 1500 gives a scroll of
     * 100. The top check runs afterwards against the updated scroll, so when both apply the top
     * edge wins.
     */
    private void ensureRectVisible(RectF rect) {
        boolean notVisible = rect.isEmpty();
        if ((!suppressAutoScroll) && (!notVisible)) {
            if (rect.bottom > getVisibleBottom() + getHeight()) {
                scrollToY((int) (rect.bottom - getHeight() / 2.0));
            } else if (rect.bottom > getVisibleBottom() - scrollMargin) {
                scrollByOffset((int) rect.bottom + scrollMargin - getVisibleBottom());
            }

            if (rect.top < getVisibleTop() - getHeight()) {
                scrollToY((int) (rect.top - getHeight() / 2.0));
            } else if (rect.top < getVisibleTop() + scrollMargin) {
                scrollByOffset((int) rect.top - getVisibleTop() - scrollMargin);
            }
        }
    }

    /**
     * The whole path is added to every slice its rounded-out bounds touch, with one PathHolder per
     * color per slice. The Paint is copied when a color first appears in a slice. After that,
     * later strokes of that color in that slice are drawn with that first copy, even if the shared
     * paint from paintStore has changed.
     */
    private void addPathToHolders(RectF pathBounds, Path path, Paint paint) {
        Rect boundRect = new Rect();
        pathBounds.roundOut(boundRect);
        int topIndex = getSliceIndex(boundRect.top);
        int bottomIndex = getSliceIndex(boundRect.bottom);

        for (int i = topIndex; i <= bottomIndex; ++i) {
            SparseArray<PathHolder> sliceHolders = pathHolders.get(i);
            if (sliceHolders == null) {
                sliceHolders = new SparseArray<>();
                pathHolders.put(i, sliceHolders);
            }
            PathHolder pathHolder = sliceHolders.get(paint.getColor());
            if (pathHolder == null) {
                pathHolder = new PathHolder(new Path(), new Paint(paint));
                sliceHolders.put(paint.getColor(), pathHolder);
            }
            pathHolder.getPath().addPath(path);
        }
    }

    /**
     * No children are positioned here; only maxScrollY is recomputed. For 200 pages of 700 in a
     * 1600-pixel view that gives 138400. With MAX_VALUE pages the product would overflow, so the
     * bound is left unlimited.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        maxScrollY = pageHeight * virtualPageCount - getHeight();
        if (virtualPageCount == Integer.MAX_VALUE) {
            maxScrollY = Integer.MAX_VALUE;
        }
    }

    @Override
    public void syncDrawData(DataWrap dataWrap, Rect imgRect, Rect dstRect) {
        RectF visibleRect = new RectF(dstRect.left, dstRect.top, dstRect.right, dstRect.bottom);
        ensureRectVisible(visibleRect);
        dispatchBitmap(dataWrap, imgRect, dstRect);
    }

    @Override
    public void syncLines(DrawLines lines) {

        // A null value or fewer than two points draws nothing and leaves linePath untouched.
        if (lines == null) {
            return;
        }
        if (lines.pointCount() < 2) {
            return;
        }

        lines.addToPath(linePath);
        // flags is 2 when getVisible() is false, so auto-scrolling happens only for lines that are
        // not visible, and only while shouldScroll is true.
        int flags = lines.getVisible() ? 1 : 2;
        // first ensure drawing area visible(if scrollable)
        linePath.computeBounds(pathBounds, true);
        if ((flags & 2) == 2 && shouldScroll) {
            ensureRectVisible(pathBounds);
        }

        // draw the path
        if (lines.getEraser()) {
            // Paints from paintStore are shared and mutated in place here. An eraser keeps its own
            // color and only gets the line width.
            Paint paint;
            if (lines.getVisible()) {
                paint = paintStore.getVisibleEraserPaint();
            } else {
                paint = paintStore.getHiddenEraserPaint();
            }
            paint.setStrokeWidth(lines.getWidth());
            dispatchPath(linePath, paint, lines);
        } else {
            Paint paint;
            if (lines.getVisible()) {
                paint = paintStore.getVisiblePenPaint();
            } else {
                paint = paintStore.getHiddenPenPaint();
            }
            paint.setColor(lines.getColor());
            paint.setStrokeWidth(lines.getWidth());
            dispatchPath(linePath, paint, lines);
        }

        // reset the record
        linePath.reset();
    }

    /**
     * @param dataWrap 包含bitmap的dataWrap
     */
    @Override
    public boolean dispatchBitmap(DataWrap dataWrap, Rect partSrcRect, Rect partDestRect) {
        // 更新下最底部位置
        if (partDestRect.bottom > contentBottom) {
            updateContentBottom(partDestRect.bottom);
        }
        // Consecutive parts of the same DataWrap, identified by timestamp, are merged. Parts
        // (0,0,100,500) and (0,500,100,900) become (0,0,100,900); a new timestamp starts over.
        if (lastImageRect != null && lastWrapId == dataWrap.getTimestamp()) {
            lastImageRect.union(partDestRect);
        } else {
            lastImageRect = new Rect(partDestRect);
            lastWrapId = dataWrap.getTimestamp();
        }
        addDataHolder(dataWrap, partSrcRect, partDestRect);
        // Every child, not just the affected ones, is asked to draw what is pending.
        for (int i = 0; i < getChildCount(); ++i) {
            PageView pageView = getPageView(i);
            pageView.drawPending();
        }
        return true;
    }

    @Override
    public boolean dispatchPath(Path path, Paint paint, DrawLines lines) {
        // update the content bottom
        path.computeBounds(pathBounds, true);
        // The bounds are padded by half the stroke width, with the top clamped at 0. Width 10 on a
        // top of 3 gives −2, which becomes 0. The padded bounds decide both contentBottom and
        // which slices store the path.
        pathBounds.top -= lines.getWidth() / 2f; // add half line width as padding
        if (pathBounds.top < 0) {
            pathBounds.top = 0;
        }
        pathBounds.bottom += lines.getWidth() / 2f; // add half line width as padding
        if (pathBounds.bottom > contentBottom) {
            updateContentBottom((int) pathBounds.bottom);
        }
        addPathToHolders(pathBounds, path, paint);
        // draw current pending
        for (int i = 0, n = getChildCount(); i < n; ++i) {
            PageView pageView = getPageView(i);
            pageView.drawPending();
        }
        return true;
    }

    /**
     * Returns null for a slice with no images.
     */
    public ArrayList<DataHolder> getDataHolders(int slice) {
        return dataHolders.get(slice);
    }

    /**
     * The first slice gets the original wrap and each further slice gets dataWrap.copy(). Each
     * holder therefore calls release on its own object in clearDataHolders. All holders share the
     * same partSrcRect instance, but each gets its own copy of partDestRect.
     */
    private void addDataHolder(DataWrap dataWrap, Rect partSrcRect, Rect partDestRect) {
        // 存储图片的数据，key为一页的index(0,1,2,3,4,5),value为该页面上出现的所有图片
        //因为partDestRect有可能会穿过好几页，所以要对partDestRect.top和partDestRect.bottom作取整，以便计算得到应该把图片放在哪些页
        int topIndex = getSliceIndex(partDestRect.top);
        int bottomIndex = getSliceIndex(partDestRect.bottom);

        ArrayList<DataHolder> sliceHolders = dataHolders.get(topIndex);
        //如果list为null,表示该页面还没有图片，所以要新建一个list
        if (sliceHolders == null) {
            sliceHolders = new ArrayList<>();
            dataHolders.put(topIndex, sliceHolders);
        }
        //sliceHolders用来保存记录图片出现的位置，在重绘的时候用到
        sliceHolders.add(new DataHolder(dataWrap, partSrcRect, new Rect(partDestRect)));

        // add same data wrap for following slices
        for (int i = topIndex + 1; i <= bottomIndex; ++i) {
            sliceHolders = dataHolders.get(i);
            if (sliceHolders == null) {
                sliceHolders = new ArrayList<>();
                dataHolders.put(i, sliceHolders);
            }
            sliceHolders.add(new DataHolder(dataWrap.copy(), partSrcRect, new Rect(partDestRect)));
        }
    }

    /**
     * Numbers from 1 upward are treated as one-based and 0 as 0. The result is multiplied by
     * sliceHeight, not pageHeight, so 4 scrolls to 3 × 234 = 702.
     */
    public void scrollToPage(int pageNum) {
        int pageIndex = pageNum;
        if (pageNum >= 1) {
            pageIndex -= 1;
        }
        scrollToOffset(pageIndex * sliceHeight);
    }

    public void scrollToOffset(int offset) {
        scrollToY(offset);
    }

    public void scrollByOffset(int delta) {
        scrollToY(delta + getScrollY());
    }

    /**
     * Unlike scrollByOffset, this can animate when antiJumping is true.
     */
    public void scrollByDelta(int delta, boolean antiJumping) {
        clampAndScroll(delta + getScrollY(), antiJumping);
    }

    private void scrollToY(int y) {
        clampAndScroll(y, false);
    }

    /**
     * Clamps the target to the range 0 to maxScrollY and shows a toast when the upper bound is
     * hit. Any running animation is aborted first. The scroll animates over 300 ms only when the
     * target lies within one slice of the range the children already cover; otherwise it jumps.
     * During an animation the listener receives the starting position, not the target.
     */
    private void clampAndScroll(int y, boolean needAntiJumping) {
        if (y < 0) y = 0;
        if (y > maxScrollY) {
            y = maxScrollY;
            ToastsKt.toast(getContext(), "画板页数已满，不能再发送讲义和翻页");
        }

        scroller.abortAnimation();
        if (needAntiJumping && (y >= getValidateTop() - sliceHeight && y <= getValidateBottom() + sliceHeight)) {
            scroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 300);
            invalidate();
        } else {
            scrollTo(0, y);
        }

        if (offsetListener != null) {
            offsetListener.onOffsetUpdated(getScrollY());
        }
    }

    @Override
    public void computeScroll() {
        // invalidate keeps frames coming until the Scroller reports that it has finished.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    /**
     * The long cast keeps the sum from overflowing when maxScrollY is Integer.MAX_VALUE.
     */
    public boolean isWithinBounds(int bottom) {
        return bottom <= ((long) maxScrollY + getHeight());
    }

    /**
     * Reassigns the child pool after every scroll. Children whose slice is in view stay; each
     * missing visible slice takes the spare child whose slice is farthest from it. The remaining
     * spares are then placed alternately above and below the visible range. The pool must hold at
     * least enough children to cover the visible slices, or the lookups at the range ends find no
     * child.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // resort pages
        int topSlice = getSliceIndex(getTop() + getScrollY());
        int bottomSlice = getSliceIndex(getBottom() + getScrollY());

        // Both maps are rebuilt from the children's current slice numbers on each call.
        visiblePages.clear();
        cachedPages.clear();
        for (int i = 0; i < getChildCount(); ++i) {
            PageView child = (PageView) getPageView(i);
            if (child.getPageNum() >= topSlice && child.getPageNum() <= bottomSlice) {
                visiblePages.put(child.getPageNum(), child);
            } else {
                cachedPages.put(child.getPageNum(), child);
            }
        }

        // move all pages
        for (int i = topSlice; i <= bottomSlice; ++i) {
            PageView child = visiblePages.get(i);
            if (child == null) {
                child = findFarthestPage(cachedPages, i);
                movePage(visiblePages, cachedPages, i, child);
            }
        }

        // reorder cached pages and move them to new position
        if (cachedPages.size() > 0) {
            PageView topPage = visiblePages.get(topSlice);
            PageView bottoPage = visiblePages.get(bottomSlice);
            // The side whose edge child is less hidden is extended first. If the top slice's top
            // is closer to the view top, the loop begins by adding a slice above.
            int distanceTop = distance(topPage.getTop(), getTop() + getScrollY());
            int distanceBottom = distance(bottoPage.getBottom(), getBottom() + getScrollY());

            int currSlice;

            if (Math.min(distanceTop, distanceBottom) == distanceTop) {
                currSlice = bottomSlice;
            } else {
                currSlice = topSlice;
            }

            // The loop ends only when every spare child has a slice. Slices below 0 are rejected
            // by movePage, so at the top of the content the spares end up below the visible range.
            while (cachedPages.size() > 0) {
                // alternately extend the range above the top and below the bottom
                if (currSlice == bottomSlice) {
                    topSlice -= 1;
                    currSlice = topSlice;
                } else {
                    bottomSlice += 1;
                    currSlice = bottomSlice;
                }

                // A spare that already sits on the target slice is kept as it is, so it is not
                // moved.
                PageView child = (PageView) cachedPages.get(currSlice);
                if (child == null) {
                    child = findFarthestPage(cachedPages, currSlice);
                    movePage(visiblePages, cachedPages, currSlice, child);
                } else {
                    visiblePages.put(currSlice, child);
                    cachedPages.removeAt(cachedPages.indexOfValue(child));
                }
            }
        }

        invalidate();
    }

    /**
     * Picks the cached child with the largest distance from slice. Ties keep the lowest slice key,
     * because the keys are iterated in ascending order and the comparison is strict. An empty map
     * yields null.
     */
    @Nullable
    private PageView findFarthestPage(SparseArray<PageView> cachedList, int slice) {
        PageView farthestChild = null;
        int farthestDistance = Integer.MIN_VALUE;
        for (int i = 0; i < cachedList.size(); i++) {
            int distance = distance(cachedList.keyAt(i), slice);
            if (distance > farthestDistance) {
                farthestChild = cachedList.valueAt(i);
                farthestDistance = distance;
            }
        }

        return farthestChild;
    }

    public PageView getPageView(int index) {
        return (PageView) super.getChildAt(index);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return super.getChildDrawingOrder(childCount, i);
    }

    /**
     * Negative slices are refused, leaving the child in the cache. A null child is ignored.
     */
    private void movePage(SparseArray<PageView> visiblePages, SparseArray<PageView> cachedPages,
                          int newSlice, PageView child) {

        if (newSlice < 0) {
            return;
        }

        if (child != null) {
            child.setPageNum(newSlice);
            visiblePages.put(newSlice, child);

            int cacheIndex = cachedPages.indexOfValue(child);
            if (cacheIndex != -1) {
                cachedPages.removeAt(cacheIndex);
            }
        }
    }

    private int distance(int a, int b) {
        return Math.abs(a - b);
    }

    private void invalidateChildren() {
        for (int i = 0; i < getChildCount(); ++i) {
            PageView child = getPageView(i);
            child.invalidate();
        }
    }

    /**
     * Empties each slice's lists but keeps the slice keys. Bitmaps are released through
     * DataHolder.release before every child is reset.
     */
    public void recycle() {
        clearPathHolders();
        clearDataHolders();

        for (int i = 0; i < getChildCount(); ++i) {
            getPageView(i).reset();
        }
    }

    public void refreshPages() {
        for (int i = 0; i < getChildCount(); ++i) {
            PageView child = getPageView(i);
            child.cachePage();
        }
    }

    /**
     * Must be called on the main thread. It runs the action immediately when no child is loading,
     * which includes having no children; otherwise it queues the action for the load listener.
     */
    public void doWhenContentReady(Function0 action) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("doWhenContentReady must call in main thread");
        }

        if (isContentReady()) {
            action.invoke();
        } else {
            pendingActions.add(action);
        }
    }

    public boolean isContentReady() {
        for (int i = 0, n = getChildCount(); i < n; ++i) {
            PageView pageView = getPageView(i);
            if (pageView.isLoading()) {
                return false;
            }
        }
        return true;
    }

    private void clearPathHolders() {
        if (pathHolders != null) {
            Logger.debug("clear holder!!!!!!!!!!!!!!!!");
            for (int i = 0, n = pathHolders.size(); i < n; ++i) {
                SparseArray<PathHolder> list = pathHolders.valueAt(i);
                if (list != null) {
                    list.clear();
                }
            }
        }
    }

    private void clearDataHolders() {
        if (dataHolders != null) {
            Logger.debug("clear data holder!!!!!!!!!!!!!!!!");
            for (int i = 0, n = dataHolders.size(); i < n; ++i) {
                ArrayList<DataHolder> list = dataHolders.valueAt(i);
                if (list != null) {
                    for (int k = 0, m = list.size(); k < m; ++k) {
                        DataHolder holder = list.get(k);
                        if (holder != null) {
                            holder.release();
                        }
                    }
                    list.clear();
                }
            }
        }
    }

    /**
     * Callers invoke this only when the new bottom exceeds the old one, so through dispatch the
     * value only grows before the listener is told.
     */
    private void updateContentBottom(int b) {
        contentBottom = b;
        if (contentBottomListener != null) {
            contentBottomListener.onContentBottomUpdated(b);
        }
    }

    public void setOnContentBottomUpdateListener(OnContentBottomUpdatedListener contentBottomUpdateListener) {
        contentBottomListener = contentBottomUpdateListener;
    }

    public void setOnOffsetUpdatedListener(OnOffsetUpdatedListener offsetUpdatedListener) {
        offsetListener = offsetUpdatedListener;
    }

    /**
     * rect holds the partSrcRect given to addDataHolder, and rectCopy holds that holder's copy of
     * partDestRect.
     */
    class DataHolder {
        Rect rectCopy;

        public DataWrap wrap;
        public Rect rect;

        DataHolder(DataWrap wrap, Rect srcRect, Rect destRect) {
            this.wrap = wrap;
            this.rect = srcRect;
            this.rectCopy = destRect;
        }

        /**
         * Recycles the wrap's bitmap and nulls every field, so a second call does nothing.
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
     * One per color per slice; the path accumulates every stroke of that color that touches the
     * slice.
     */
    class PathHolder {
        Path path;
        Paint paint;

        PathHolder(Path path, Paint paint) {
            this.paint = paint;
            this.path = path;
        }

        Path getPath() {
            return path;
        }

        Paint getPaint() {
            return paint;
        }
    }

    /**
     * Given to each PageView so a child can ask the container for its position and its page label.
     */
    public interface ChildLayoutHelper {
        void layoutPage(PageView pageView, int i);

        void drawPageLabel(Canvas canvas, int pageNum, Paint pageLabelPaint);
    }

    public interface OnContentBottomUpdatedListener {
        void onContentBottomUpdated(int contentBottom);
    }

    public interface OnOffsetUpdatedListener {
        void onOffsetUpdated(int offst);
    }

}
