/*
 * Scrolling whiteboard made of a fixed pool of PageView children, each one a section that is a
 * third of a page tall. Strokes (syncLines, drawPath) and image pieces (syncData, dispatch) are
 * split by the vertical sections they touch. They are stored in per-section holders, and then
 * every child is asked to draw pending data. On each scroll, onScrollChanged gives section numbers
 * to the pooled children. Visible sections are filled first, and the remaining children go
 * alternately above and below them, each reusing the recyclable child farthest from its new
 * section. setupPages must run before layout and drawing, because it sets the section size and
 * creates the children that the other methods read.
 */
package com.allalix.fudao.palette.v1;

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
     * Callback handed to every PageView. The default below places a child by its section position
     * and paints the page label and the optional trail line on the last section of each page.
     */
    public interface ChildLayoutHelper {
        void layoutPage(PageView view, int position);

        void drawPageOverlay(Canvas canvas, int position, Paint textPaint);
    }

    public interface OnContentBottomUpdatedListener {
        void onContentBottomUpdated(int bottom);
    }

    public interface OnOffsetUpdatedListener {
        void onOffsetChanged(int offset);
    }

    private static final String PREFS_NAME = "fd-pc-sp";
    private static final String KEY_DRAW_PAGE_TRAIL = "SK_DRAW_PAGE_TRAIL";
    /**
     * Recomputed in onMeasure as an eighth of the view height; scrollToRect treats this band near
     * the top and bottom edges as the zone that triggers a follow scroll.
     */
    private int edgeMargin = 1;
    /**
     * Multiplied by pageHeight in onLayout to get maxScrollY; Integer.MAX_VALUE means no page
     * limit.
     */
    private int maxVirtualPageCount = 200;
    /**
     * Scratch maps keyed by section index, rebuilt on every onScrollChanged call.
     */
    private SparseArray<PageView> visiblePages = new SparseArray<>();
    private SparseArray<PageView> recyclablePages = new SparseArray<>();
    private Scroller scroller = new Scroller(getContext());
    /**
     * Upper clamp for the scroll offset; it stays unlimited until the first onLayout computes it.
     */
    private int maxScrollY = Integer.MAX_VALUE;
    /**
     * Null means the preference has not been read yet; getDrawPageTrail fills it lazily.
     */
    private Boolean drawPageTrail = null;
    private int pageHeight = 700;
    private ChildLayoutHelper layoutHelper = new ChildLayoutHelper() {
        @SuppressWarnings({"UnusedDeclaration", "RedundantSuppression"})
        @Override
        public void layoutPage(PageView view, int position) {
            // Example: with pageHeight 700 and sectionHeight 234, position 4 is page 1, offset 1,
            // so top = 700 + 234 = 934, and the child spans 934 to 1168.
            int top = getPageTop(position);
            view.layout(
                    0,
                    top,
                    PageContainer.this.pageWidth,
                    top + PageContainer.this.sectionHeight
            );
        }

        @Override
        public void drawPageOverlay(Canvas canvas, int position, Paint textPaint) {
            // Only the third section of each page (position % 3 == 2) carries the overlay.
            if (isPageEnd(position)) {
                // Position 5 gives page index 1, so the label reads "2/200" when
                // maxVirtualPageCount is 200.
                int pageNum = getPageIndex(position) + 1;
                // Drawn 52 by 20 pixels in from the bottom-right corner. invalidateTrailArea
                // repaints the bottom 20 pixels across the full width, so change both together.
                canvas.drawText(
                        pageNum + "/" + maxVirtualPageCount,
                        pageWidth - 52,
                        sectionHeight - 20,
                        textPaint
                );
                if (getDrawPageTrail()) {

                    // Drawn at sectionHeight - sectionPadding, where the real page ends inside its
                    // last section. Three rounded-up sections can overrun the page by up to 2
                    // pixels. With pageHeight 700 the padding is 2, so the line sits at 232 of
                    // 234.
                    canvas.drawLine(
                            0,
                            1.0f * (sectionHeight - sectionPadding),
                            1.0f * pageWidth,
                            1.0f * (sectionHeight - sectionPadding),
                            textPaint
                    );
                }
            }
        }
    };

    public boolean isPageEnd(int position) {
        return position % 3 == 2;
    }

    public int getPageIndex(int position) {
        return position / 3;
    }

    private int contentWidth = 1080;

    public Boolean getDrawPageTrail() {
        // The preference is read only once; a missing key defaults to true.
        if (drawPageTrail == null) {
            drawPageTrail = getContext()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .getBoolean(KEY_DRAW_PAGE_TRAIL, true);
        }
        return drawPageTrail;
    }

    public void setDrawPageTrail(Boolean drawPageTrail) {
        // Compares with the cached value, so while the cache is still null any argument counts as
        // a change. The value is then persisted and the trail strip repainted. The cache is
        // updated in either case.
        if (!drawPageTrail.equals(this.drawPageTrail)) {
            getContext()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(KEY_DRAW_PAGE_TRAIL, drawPageTrail)
                    .apply();
            invalidateTrailArea();
        }
        this.drawPageTrail = drawPageTrail;
    }

    private boolean scrollLocked = false;
    private RectF tmpBounds = new RectF();

    public static final int SECTIONS_PER_PAGE = 3;
    /**
     * Page height divided by three and rounded up, so three sections always cover at least one
     * page.
     */
    private int sectionHeight;
    private int pageWidth;
    /**
     * Extra pixels (0 to 2) by which three sections exceed the page height.
     */
    private int sectionPadding;
    /**
     * Section index, then paint color, then one merged path for all strokes of that color in that
     * section.
     */
    private SparseArray<SparseArray<PathHolder>> pathHolders =
            new SparseArray<>();
    /**
     * Section index to the image pieces overlapping it; an image spanning several sections has one
     * holder in each.
     */
    private SparseArray<ArrayList<DataHolder>> dataHolders =
            new SparseArray<>();
    /**
     * Largest bottom y of drawn content so far; dispatch and drawPath only ever raise it.
     */
    private int contentBottom = 0;
    private VelocityTracker velocityTracker = null;
    private Rect lastImageRect;
    private boolean shouldScroll = true;
    /**
     * Timestamp of the last dispatched wrap. Pieces sharing it are merged into lastImageRect.
     */
    private long lastWrapId = -1;
    private int boundaryPageCount;
    /**
     * Actions deferred until no child is loading. They are drained by the load-state listener and
     * touched only on the main thread.
     */
    private LinkedList<Function0> pendingActions = new LinkedList<>();
    /**
     * Extra children created beyond those needed to fill the view: 4 above Lollipop, otherwise 2.
     */
    private int preloadCount;

    /**
     * Call once before use; configurePages must come first because createPageView reads the
     * section size and width it sets.
     */
    public void setupPages(int width, int height, int contentBottom, int viewHeight, int startSection) {
        configurePages(width, height, viewHeight);
        addPageViews(startSection);
    }

    @SuppressWarnings("SameParameterValue")
    protected void configurePages(int width, int height, int contentHeight) {
        contentWidth = width;
        pageHeight = height;
        // Example: 700 / 3 = 233, and 233 * 3 = 699 ≠ 700, so sectionHeight becomes 234 and
        // sectionPadding = 702 - 700 = 2.
        sectionHeight = pageHeight / SECTIONS_PER_PAGE;
        if (pageHeight != sectionHeight * SECTIONS_PER_PAGE) {
            sectionHeight += 1;
        }
        sectionPadding = sectionHeight * SECTIONS_PER_PAGE - pageHeight;
        pageWidth = width;
        int visiblePages = 1;
        int visibleHeight = sectionHeight;
        // Counts sections until they cover the view height. With viewHeight 1000 and sectionHeight
        // 234, the count stops at 5 (1170 ≥ 1000).
        while (visibleHeight < contentHeight) {
            visibleHeight += sectionHeight;
            visiblePages++;
        }
        // One more covers a view that starts mid-section, plus the preload children; for example 5
        // + 1 + 4 = 10 children.
        visiblePageCount = visiblePages + 1 + preloadCount;
    }

    protected int getPageTop(int position) {
        int pageGroup = position / SECTIONS_PER_PAGE;
        int offset = position % SECTIONS_PER_PAGE;
        // Inverse of getSectionAt: sections are stacked in whole pages of pageHeight, three per
        // page.
        return pageGroup * pageHeight + offset * this.sectionHeight;
    }

    private int getSectionAt(int y) {
        // Example with pageHeight 700 and sectionHeight 234: y = 1000 gives base 700, remainder
        // 300, so index 1 * 3 + 300 / 234 = 4.
        int baseOfSectionGroup = y - y % pageHeight;
        int remainder = y - baseOfSectionGroup;
        int sectionIndex = baseOfSectionGroup / pageHeight * SECTIONS_PER_PAGE + remainder / sectionHeight;
        return sectionIndex;
    }


    public Rect getLastImageRect() {
        // Returns the rect only when its top or bottom edge lies strictly inside the visible band.
        // A rect with both edges outside the band, even one that covers it, yields null.
        if (lastImageRect != null && (
                lastImageRect.bottom < getVisibleBottom() && lastImageRect.bottom > getVisibleTop()
                        ||
                        lastImageRect.top < getVisibleBottom() && lastImageRect.top > getVisibleTop()
        )) {
            return lastImageRect;
        } else {
            return null;
        }
    }

    /**
     * @return 画板里距离视野垂直中心最近的一页对应的 PageView 对象
     */
    private PageView getShowingPage() {
        // A child qualifies when it straddles the top edge with more than half the view height
        // below it, or straddles the bottom edge with more than half above it. Otherwise the
        // result is null.
        int top = getScrollY();
        int bottom = top + getHeight();
        int halfVisible = getHeight() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            PageView view = getPageView(i);
            if (view.getTop() <= top && view.getBottom() > top) {
                if (view.getBottom() - top > halfVisible) {
                    return view;
                }
            } else if (view.getTop() < bottom && view.getBottom() >= bottom) {
                if (bottom - view.getTop() > halfVisible) {
                    return view;
                }
            }
        }
        return null;
    }

    public int getBottomBoundary() {
        return boundaryPageCount * pageHeight;
    }

    /**
     * This and the next two setters forward the flag to each current child only.
     */
    public void setNeedDrawFooter(boolean need) {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            getPageView(i).setNeedDrawFooter(need);
        }
    }

    public void setNeedDrawPathContent(boolean need) {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            getPageView(i).setNeedDrawPathContent(need);
        }
    }

    public void setNeedDrawBitmapContent(boolean need) {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            getPageView(i).setNeedDrawBitmapContent(need);
        }
    }

    private void addPageViews(int sectionIndex) {
        setDrawingCacheEnabled(false);
        PageView.OnLoadStateChangedListener listener = new PageView.OnLoadStateChangedListener() {
            @Override
            public void onLoadStateChanged(int sectionIndex, boolean isLoading) {
                // One child finishing is not enough; queued actions run only once no child reports
                // loading.
                if (!isContentReady()) {
                    return;
                }
                if (!pendingActions.isEmpty()) {
                    Iterator iterator = pendingActions.iterator();
                    while (iterator.hasNext()) {
                        Function0 action = (Function0) iterator.next();
                        // Each action is removed before it runs, so it runs once.
                        iterator.remove();
                        action.invoke();
                    }
                }
            }
        };
        for (int i = 0; i < visiblePageCount; i++) {
            PageView view = createPageView();
            addView(view);
            view.setLoadingListener(listener);
            // Initial section numbers are consecutive from startSection; onScrollChanged reassigns
            // them later.
            int pageIndex = sectionIndex + i;
            view.setPageNum(pageIndex);

        }
        // Scratch path reused by syncLines and reset after each call.
        linePath = new Path();
    }

    public void setMaxVirtualPageCount(int maxVirtualPageCount) {
        this.maxVirtualPageCount = maxVirtualPageCount;
    }

    private PageView createPageView() {

        // Every child shares the cache manager and the layout helper, and is sized as one section.
        return new PageView(getContext(), pageWidth, sectionHeight, cacheManager, layoutHelper);
    }

    public int getValidateTop() {
        // Reads child 0 directly, so children must already exist (setupPages). The result is the
        // smallest top among all children.
        int top = getPageView(0).getTop();
        for (int i = 1; i < getChildCount(); i++) {
            int t = getPageView(i).getTop();
            if (top > t) {
                top = t;
            }
        }
        return top;
    }

    /**
     * Same precondition as getValidateTop; returns the largest child bottom.
     */
    public int getValidateBottom() {
        int bottom = getPageView(0).getBottom();
        for (int i = 1; i < getChildCount(); i++) {
            int b = getPageView(i).getBottom();
            if (bottom < b) {
                bottom = b;
            }
        }
        return bottom;
    }

    public int getVisibleTop() {
        return getScrollY();
    }

    public int getVisibleBottom() {
        return getScrollY() + getHeight();
    }

    public PageContainer(Context context, int startPage, CacheManager cacheManager, PaintStore paintStore) {
        super(context);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            preloadCount = 4;
        } else {
            preloadCount = 2;
        }
        this.cacheManager = cacheManager;
        this.paintStore = paintStore;
    }

    /**
     * Returns children typed as PageView; every child is one, since addPageViews adds only
     * PageViews.
     */
    @Override
    public View getChildAt(int index) {
        return getPageView(index);
    }

    public PageView getPageView(int index) {
        return (PageView) super.getChildAt(index);
    }

    public int getValidateContentBottom() {
        return contentBottom;
    }

    public void setValidateContentBottom(int contentBottom) {
        this.contentBottom = contentBottom;
    }

    public int getPageHeight() {
        return pageHeight;
    }

    public SparseArray<PathHolder> getPathHolders(int sectionIndex) {
        return pathHolders.get(sectionIndex);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return super.getChildDrawingOrder(childCount, i);
    }

    /**
     * One merged path per paint color in a section. The paint is a copy taken when the holder is
     * first created.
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
     * One image piece for one section. The target rect is a private copy, while the source rect
     * object is shared by all holders of the same dispatch.
     */
    class DataHolder {
        public DataWrap wrap;
        public Rect sourceRect;
        Rect targetRect;

        DataHolder(DataWrap wrap, Rect rect1, Rect rect2) {
            this.wrap = wrap;
            this.sourceRect = rect1;
            this.targetRect = rect2;
        }

        /**
         * Can be repeated, since wrap is nulled after its first release.
         */
        public void release() {
            if (wrap != null) {
                wrap.release();
                wrap = null;
            }
            sourceRect = null;
            targetRect = null;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Example: a 1600-pixel-high view gives edgeMargin 200.
        edgeMargin = height / 8;
        // Width is always contentWidth, whatever the width spec says.
        setMeasuredDimension(contentWidth, height);
        for (int i = 0, count = getChildCount(); i < count; i++) {
            PageView view = getPageView(i);
            view.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // handleTouch always returns true, so super.dispatchTouchEvent is never reached and
        // children get no touch events.
        if (handleTouch(ev)) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // handleTouch uses the tracker without a null check, so it relies on this being set while
        // attached.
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

    private boolean handleTouch(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker.addMovement(ev);
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up (y falling) gives a positive delta, which scrolls further
                // down the content.
                int deltaY = (int) (lastTouchY - y);
                velocityTracker.addMovement(ev);
                deltaY = adjustScrollDelta(velocityTracker, deltaY);
                lastTouchY = y;
                int scrollY = getScrollY() + deltaY;
                // Moves scroll directly with no animation; ACTION_UP starts no fling.
                scrollToOffsetAnimated(scrollY, false);
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return true;
    }

    private float lastTouchY;

    /**
     * Overwrites the last touch y that the next ACTION_MOVE subtracts from.
     */
    public void setLastScrollY(float scrollY) {
        this.lastTouchY = scrollY;
    }

    public void setShouldScroll(boolean need) {
        this.shouldScroll = need;
    }

    public void setScrollLocked(boolean scrollLocked) {
        this.scrollLocked = scrollLocked;
    }

    private int adjustScrollDelta(VelocityTracker velocityTracker, int deltaY) {
        // Velocity in pixels per second. Above 1200 the delta triples, and above 700 it is scaled
        // by 1.7 and truncated; for example a delta of 10 at 800 px/s becomes 17.
        velocityTracker.computeCurrentVelocity(1000);
        float speed = velocityTracker.getYVelocity();
        float absSpeed = Math.abs(speed);
        if (absSpeed > 1200) {
            deltaY *= 3;
        } else if (absSpeed > 700) {
            deltaY *= 1.7;
        }
        return deltaY;
    }

    private void scrollToRect(RectF rect) {
        // Empty rects never scroll, and nothing scrolls while scrollLocked is set.
        boolean need = !rect.isEmpty();
        if (!scrollLocked && need) {
            // More than a screen below the view, the rect bottom is centred. Closer in, the view
            // scrolls just enough to leave edgeMargin below it. Example: height 1600, scrollY 0,
            // edgeMargin 200, bottom 1500 gives delta 200 + 1500 - 1600 = 100.
            if (rect.bottom > getVisibleBottom() + getHeight()) {
                scrollToOffset((int) (rect.bottom - getHeight() / 2.0));
            } else if (rect.bottom > getVisibleBottom() - edgeMargin) {
                int deltaY = edgeMargin + (int) rect.bottom - getVisibleBottom();
                scrollByDelta(deltaY);
            }
            // Checked after the bottom step and against the updated scroll. For a rect taller than
            // the view, the top adjustment is applied last and decides the final position.
            if (rect.top < getVisibleTop() - getHeight()) {
                scrollToOffset((int) (rect.top - getHeight() / 2.0));
            } else if (rect.top < getVisibleTop() + edgeMargin) {
                int deltaY = ((int) rect.top) - getVisibleTop() - edgeMargin;
                scrollByDelta(deltaY);
            }
        }
    }

    private void addPathToSections(RectF bounds, Path path, Paint paint) {
        Rect rect = new Rect();
        // roundOut makes partly covered pixels count, so a stroke touching a section boundary
        // lands in both sections.
        bounds.roundOut(rect);
        int top = getSectionAt(rect.top);
        int bottom = getSectionAt(rect.bottom);
        // The path is appended to every section from top to bottom. Strokes of the same color
        // share one holder, which keeps the paint copied by the first stroke, so later width
        // changes for that color in that section are not picked up.
        for (; top <= bottom; top++) {
            SparseArray<PathHolder> holders = pathHolders.get(top);
            if (holders == null) {
                holders = new SparseArray<>();
                pathHolders.put(top, holders);
            }
            PathHolder holder = holders.get(paint.getColor());
            if (holder == null) {
                holder = new PathHolder(new Path(), new Paint(paint));
                holders.put(paint.getColor(), holder);
            }
            holder.getPath().addPath(path);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Example: 700 * 200 - 1600 = 138400. An unlimited page count is mapped to
        // Integer.MAX_VALUE because the product would overflow.
        maxScrollY = pageHeight * maxVirtualPageCount - getHeight();
        if (maxVirtualPageCount == Integer.MAX_VALUE) {
            maxScrollY = Integer.MAX_VALUE;
        }
    }

    private Path linePath;

    @Override
    public void syncData(DataWrap wrap, Rect sourceRect, Rect targetRect) {
        // Follows the target rect (unless scroll is locked) before storing and drawing the piece.
        RectF bounds = new RectF(
                targetRect.left,
                targetRect.top,
                targetRect.right,
                targetRect.bottom
        );
        scrollToRect(bounds);
        dispatch(wrap, sourceRect, targetRect);
    }

    @SuppressWarnings("RedundantSuppression")
    @Override
    public void syncLines(DrawLines lines) {
        if (lines == null) {
            return;
        }
        // Fewer than two points draws nothing.
        if (lines.pointCount() < 2) {
            return;
        }
        lines.drawTo(linePath);
        // Local strokes get flag 1 and remote ones flag 2. Only remote strokes pull the view
        // along, and only while shouldScroll is set.
        int flag = lines.isLocal() ? 1 : 2;
        linePath.computeBounds(tmpBounds, true);
        // only lines that are not local make the view follow them
        if ((flag & 2) == 2 && shouldScroll) {
            scrollToRect(tmpBounds);
        }
        if (lines.isEraser()) {
            // The paint from paintStore is shared and changed on each call; addPathToSections
            // copies it only when a section has no holder for that color yet.
            Paint paint = lines.isLocal() ? paintStore.getLocalEraserPaint() : paintStore.getRemoteEraserPaint();
            paint.setStrokeWidth(lines.getWidth());
            this.drawPath(linePath, paint, lines);
        } else {
            Paint paint = lines.isLocal() ? paintStore.getLocalPenPaint() : paintStore.getRemotePenPaint();
            paint.setColor(lines.getColor());
            paint.setStrokeWidth(lines.getWidth());
            this.drawPath(linePath, paint, lines);
        }
        // Cleared so the next call starts from an empty path.
        linePath.reset();
    }

    private PaintStore paintStore;

    @SuppressWarnings("SameParameterValue")
    @Override
    public boolean dispatch(DataWrap wrap, Rect sourceRect, Rect targetRect) {
        // contentBottom only grows here, and the listener is told each time it does.
        if (targetRect.bottom > contentBottom) {
            updateContentBottom(targetRect.bottom);
        }

        // Consecutive dispatches with the same timestamp grow one rect; a new timestamp starts a
        // fresh one.
        if (lastImageRect != null && lastWrapId == wrap.getTimestamp()) {
            lastImageRect.union(targetRect);
        } else {
            lastImageRect = new Rect(targetRect);
            lastWrapId = wrap.getTimestamp();
        }

        addDataHolders(wrap, sourceRect, targetRect);

        // Each child is asked to draw pending data, not only those overlapping the target rect.
        for (int i = 0, size = getChildCount(); i < size; i++) {
            PageView view = getPageView(i);
            view.drawPendingData();
        }
        return true;
    }

    @SuppressWarnings("RedundantSuppression")
    @SuppressLint("WrongCall")
    @Override
    public boolean drawPath(Path path, Paint paint, DrawLines lines) {
        path.computeBounds(tmpBounds, true);
        // Bounds grow by half the stroke width so thick strokes are not clipped; the top is
        // clamped at 0. Example: width 8 and top 2 give -2, which becomes 0.
        tmpBounds.top -= lines.getWidth() / 2.0f;
        if (tmpBounds.top < 0) {
            tmpBounds.top = 0;
        }
        tmpBounds.bottom += lines.getWidth() / 2.0f;
        if (tmpBounds.bottom > contentBottom) {
            updateContentBottom((int) tmpBounds.bottom);
        }
        addPathToSections(tmpBounds, path, paint);
        for (int i = 0, size = getChildCount(); i < size; i++) {
            PageView view = getPageView(i);
            view.drawPendingData();
        }
        return true;
    }

    public ArrayList<DataHolder> getDataHolders(int sectionIndex) {
        return dataHolders.get(sectionIndex);
    }

    private void addDataHolders(DataWrap wrap, Rect sourceRect, Rect targetRect) {
        // The first section gets the original wrap and each further section gets wrap.copy(). Each
        // holder then releases its own wrap in clearDataHolders.
        int top = getSectionAt(targetRect.top);
        int bottom = getSectionAt(targetRect.bottom);
        ArrayList<DataHolder> dataHolders = this.dataHolders.get(top);
        if (dataHolders == null) {
            dataHolders = new ArrayList<>();
            this.dataHolders.put(top, dataHolders);
        }
        dataHolders.add(new DataHolder(
                wrap,
                sourceRect,
                new Rect(targetRect))
        );
        // Pre-increment skips the first section, which was already filled above.
        while (++top <= bottom) {
            dataHolders = this.dataHolders.get(top);
            if (dataHolders == null) {
                dataHolders = new ArrayList<>();
                this.dataHolders.put(top, dataHolders);
            }
            dataHolders.add(new DataHolder(
                    wrap.copy(),
                    sourceRect,
                    new Rect(targetRect))
            );
        }
    }

    // ********************************************* scrolling ***********************************************
    private OnOffsetUpdatedListener offsetListener;
    private OnContentBottomUpdatedListener contentBottomListener;
    public PageView currentPage;
    private CacheManager cacheManager;
    private int visiblePageCount;


    public void scrollToPage(int page) {
        // Numbers count sections, not pages, and are 1-based; 0 and negatives pass through
        // unchanged. Example: 4 scrolls to 3 * sectionHeight.
        if (page >= 1) {
            page -= 1;
        }
        jumpToOffset(page * sectionHeight);
    }

    public void jumpToOffset(int offset) {
        scrollToOffset(offset);
    }

    public void scrollByDelta(int deltaY) {
        scrollToOffset(deltaY + getScrollY());
    }

    public void smoothScrollBy(int y, boolean cacheEnable) {
        int scrollY = getScrollY() + y;
        scrollToOffsetAnimated(scrollY, cacheEnable);
    }

    private void scrollToOffset(int offset) {
        scrollToOffsetAnimated(offset, false);
    }

    private void scrollToOffsetAnimated(int offset, boolean cacheEnable) {
        // The offset is clamped to 0 and maxScrollY; hitting the upper limit also shows a toast.
        if (offset < 0) {
            offset = 0;
        }
        if (offset > maxScrollY) {
            offset = maxScrollY;
            ToastsKt.toast(getContext(), "画板页数已满，不能再发送讲义和翻页");
        }
        scroller.abortAnimation();
        // Animates over 300 ms only when requested and the target lies within one section of the
        // range the children cover; otherwise it jumps. computeScroll steps the animation.
        if (cacheEnable && offset >= getValidateTop() - sectionHeight && offset <= getValidateBottom() + sectionHeight) {
            scroller.startScroll(0, getScrollY(), 0, offset - getScrollY(), 300);
            invalidate();
        } else {
            scrollTo(0, offset);
        }
        // Reports getScrollY() immediately. For an animated scroll this is still the start
        // position, not the target.
        if (offsetListener != null) {
            offsetListener.onOffsetChanged(getScrollY());
        }
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the Scroller's current position and requests another frame until it
        // finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    public boolean isWithinBounds(int target) {
        // Widened to long so an unlimited maxScrollY plus the height cannot overflow.
        return target <= (long) maxScrollY + getHeight();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldL, int oldT) {
        super.onScrollChanged(l, t, oldL, oldT);
        // Sections covering the visible band, found from the container's own top and bottom
        // shifted by the scroll offset.
        int firstSectionIndex = getSectionAt(getTop() + getScrollY());
        int lastSectionIndex = getSectionAt(getBottom() + getScrollY());
        visiblePages.clear();
        recyclablePages.clear();
        for (int i = 0; i < getChildCount(); i++) {
            PageView v = getPageView(i);
            boolean onScreen = v.getPageNum() >= firstSectionIndex;
            onScreen &= v.getPageNum() <= lastSectionIndex;
            if (onScreen) {
                visiblePages.put(v.getPageNum(), v);
            } else {
                recyclablePages.put(v.getPageNum(), v);
            }
        }
        // Any visible section without a child takes the recyclable child farthest from it, which
        // is then renumbered.
        for (int sectionIndex = firstSectionIndex; sectionIndex <= lastSectionIndex; sectionIndex++) {
            PageView toCache = visiblePages.get(sectionIndex);
            if (toCache == null) {
                PageView page = findFarthestPage(recyclablePages, sectionIndex);
                putPageView(visiblePages, recyclablePages, sectionIndex, page);
            }
        }
        if (recyclablePages.size() > 0) {
            int topDistance = distance(
                    visiblePages.get(firstSectionIndex).getTop(),
                    getScrollY() + getTop()
            );
            int bottomDistance = distance(
                    visiblePages.get(lastSectionIndex).getBottom(),
                    getScrollY() + getBottom()
            );
            int cacheTo;
            // The nearer edge gets the first spare child. When the top gap is the smaller one (or
            // equal), cacheTo starts at last, so the loop extends upward first and then
            // alternates.
            if (Math.min(topDistance, bottomDistance) == topDistance) {
                cacheTo = lastSectionIndex;
            } else {
                cacheTo = firstSectionIndex;
            }
            // hand out the remaining pages alternately above and below the visible sections
            while (recyclablePages.size() > 0) {
                if (cacheTo == lastSectionIndex) {
                    firstSectionIndex--;
                    cacheTo = firstSectionIndex;
                } else {
                    lastSectionIndex++;
                    cacheTo = lastSectionIndex;
                }
                // A spare child already holding that section keeps it without renumbering;
                // otherwise the farthest spare is renumbered to it.
                PageView view = recyclablePages.get(cacheTo);
                if (view == null) {
                    PageView page = findFarthestPage(recyclablePages, cacheTo);
                    putPageView(visiblePages, recyclablePages, cacheTo, page);
                } else {
                    visiblePages.put(cacheTo, view);
                    int index = recyclablePages.indexOfValue(view);
                    recyclablePages.removeAt(index);
                }
            }
        }
        invalidate();
    }

    /**
     * @return the recyclable page whose section is farthest from the given section
     */
    @Nullable
    private PageView findFarthestPage(SparseArray<PageView> recyclables, int sectionIndex) {
        // Starting at Integer.MIN_VALUE means the first entry always wins over the start value. On
        // ties the earlier key is kept, and null is returned only for an empty array.
        int distance = Integer.MIN_VALUE;
        PageView page = null;
        for (int i = 0; i < recyclables.size(); i++) {
            int toTarget = distance(recyclables.keyAt(i), sectionIndex);
            if (toTarget > distance) {
                distance = toTarget;
                page = recyclables.valueAt(i);
            }
        }
        return page;
    }

    /**
     * The 20-pixel strip matches the label and trail drawn by drawPageOverlay, so the two must
     * change together.
     */
    private void invalidateTrailArea() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getPageView(i);
            view.invalidate(
                    0,
                    view.getHeight() - 20,
                    view.getWidth(),
                    view.getHeight()
            );
        }
    }

    private void putPageView(
            SparseArray<PageView> visible,
            SparseArray<PageView> recyclables,
            int sectionIndex,
            PageView page
    ) {
        // Negative sections are skipped and the child stays recyclable. In onScrollChanged the
        // alternating loop then gives it a section below on a later pass.
        if (sectionIndex < 0) {
            return;
        }
        if (page != null) {
            page.setPageNum(sectionIndex);
            visible.put(sectionIndex, page);
            int index = recyclables.indexOfValue(page);
            if (index != -1) {
                recyclables.removeAt(index);
            }
        }
    }

    private int distance(int a, int b) {
        return Math.abs(a - b);
    }

    /**
     * Drops all stroke and image holders, then resets every child.
     */
    public void clearAllHolders() {
        clearPathHolders();
        clearDataHolders();
        for (int i = 0; i < getChildCount(); i++) {
            PageView view = getPageView(i);
            view.reset();
        }
    }

    public void refreshPages() {
        for (int i = 0; i < getChildCount(); i++) {
            PageView view = getPageView(i);
            view.cachePage();
        }
    }

    public void doWhenContentReady(Function0 action) {
        // Main thread only, because pendingActions is unsynchronized and drained by the load-state
        // listener.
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
        // Ready means no child is loading; with no children this is true.
        for (int i = 0, size = getChildCount(); i < size; i++) {
            PageView pageView = getPageView(i);
            if (pageView.isLoading()) {
                return false;
            }
        }
        return true;
    }

    // ********************************************* utility methods ****************************************
    private void clearPathHolders() {
        // Each section's color map is emptied, but the section keys remain.
        if (pathHolders != null) {
            Logger.debug("clear holder!!!!!!!!!!!!!!!!");
            int size = pathHolders.size();
            for (int i = 0; i < size; i++) {
                SparseArray<PathHolder> holders = pathHolders.valueAt(i);
                if (holders != null) {
                    holders.clear();
                }
            }
        }
    }

    private void clearDataHolders() {
        if (dataHolders != null) {
            Logger.debug("clear data holder!!!!!!!!!!!!!!!!");
            int size = dataHolders.size();
            for (int i = 0; i < size; i++) {
                ArrayList<DataHolder> holders = dataHolders.valueAt(i);
                if (holders != null) {
                    int holderCount = holders.size();
                    for (int j = 0; j < holderCount; j++) {
                        DataHolder holder = holders.get(j);
                        if (holder != null) {
                            // Each wrap is released before the list is cleared.
                            holder.release();
                        }
                    }
                    holders.clear();
                }
            }
        }
    }

    /**
     * Called only when the new bottom is larger, and the listener is notified every time.
     */
    private void updateContentBottom(int bottom) {
        contentBottom = bottom;
        if (contentBottomListener != null) {
            contentBottomListener.onContentBottomUpdated(bottom);
        }
    }

    // ********************************************* listener methods ****************************************
    public void setOnContentBottomUpdateListener(OnContentBottomUpdatedListener listener) {
        this.contentBottomListener = listener;
    }

    public void setOnOffsetUpdatedListener(OnOffsetUpdatedListener listener) {
        offsetListener = listener;
    }
}
