/*
 * Builds a drawing surface for landscape use by stacking a page container, a transparent touch
 * canvas and a floating pen or eraser indicator once the first layout reports a width.
 * Single-finger touches pass through edge handling to FloatCanvas. Its finished lines take the
 * current pen or eraser paint and are drawn into PageContainer. Multi-finger touches go to
 * PageContainer for scrolling, and an attached view, when set, takes every touch. Capture methods
 * draw the whole view into pooled bitmaps with footers and chosen layers switched off, then switch
 * them back on. setTargetScreenSize must be called before the first landscape layout.
 */
package com.allalix.fudao.palette.v3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.allalix.fudao.palette.cache.PaletteBitmapPool;
import com.allalix.fudao.palette.v1.OnEraseFinishedListener;
import com.allalix.fudao.palette.v3.element.ElementGroup;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function0;

@SuppressWarnings("ALL")
public class DrawPlate extends FrameLayout implements Palette, Syncable, EraserEnable {
    public static final int DRAW_MODE_PEN = 1;
    public static final int DRAW_MODE_ERASER = 2;
    private static final int DRAW_MODE_LINE = 3;
    public static final float DEFAULT_STROKE_WIDTH = 30;
    @SuppressLint("HandlerLeak")
    static Handler mainHandler = new Handler();
    /**
     * Set by any stroke passed to the canvas and by the drawing and insert methods; nothing in
     * this class resets it, so hasDrawn stays true once content has changed.
     */
    private boolean contentChanged = false;
    private CacheManager cacheManager;
    private int pageCount;
    /**
     * When false, single-finger touches are swallowed and reported as handled, while multi-finger
     * scrolling still works.
     */
    private boolean canWrite = true;
    /**
     * Edge markers: -1 means the stroke is inside the view; otherwise 1 or height-1 records which
     * edge the stroke left through, and clampTouchToEdge uses it to detect re-entry.
     */
    private float edgeY = -1;
    /**
     * Same as edgeY for the horizontal axis: -1, 1 or width-1.
     */
    private float edgeX = -1;
    private boolean shouldRecord;
    private ElementGroup elementGroup;
    private Point targetScreenSize;
    private OnLayoutFinishedListener layoutFinishedListener;
    private PaintStore paintStore;
    private OnEraseFinishedListener eraseFinishedListener;
    /**
     * Created on first layout; shows either a pen icon or an eraser circle and is hidden again by
     * hidePanHandler.
     */
    private ImageView eraserIndicator;
    private FloatCanvas floatCanvas;
    private OnDrawLineListener drawLineListener;
    private View attachView;
    /**
     * When non-null, dispatchTouchEvent forwards every event to this view instead of drawing.
     */
    private PageContainer pageContainer;
    /**
     * Chooses whether locally drawn lines take the eraser width and flag or the pen colour and
     * width.
     */
    private boolean eraserState;
    private GradientDrawable eraserDrawable;
    private HidePanHandler hidePanHandler;
    private long lastEraseTime;
    private boolean scrollEnabled = true;

    public DrawPlate(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        elementGroup = new ElementGroup();
        cacheManager = new CacheManager();
        paintStore = new PaintStore();
        // pageCount comes from readAttributes, so attributes must be read before the container is
        // built.
        pageContainer = new PageContainer(getContext(), pageCount, cacheManager, paintStore);
        floatCanvas = new FloatCanvas(getContext());
        floatCanvas.setDrawLineListener(new LineDrawHelper.OnDrawLineListenerAdapter() {
            @Override
            public void onLinesReady(DrawLines lines) {
                super.onLinesReady(lines);
                // Paint values are read when each batch is ready, so colour or width changes apply
                // to the next batch without touching the canvas.
                if (eraserState) {
                    lines.setWidth(paintStore.getEraserPaint().getStrokeWidth());
                    lines.setEraser(true);
                } else {
                    lines.setColor(paintStore.getPenPaint().getColor());
                    lines.setWidth(paintStore.getPenPaint().getStrokeWidth());
                }
                pageContainer.drawLines(lines);
                updateIndicatorForEraser(lines);
                // The visible range is stamped onto the lines only when someone listens, just
                // before they are passed on.
                if (drawLineListener != null) {
                    fillVisibleRange(lines);
                    drawLineListener.onLinesReady(lines);
                }
            }

            @Override
            public void onPathReady(Path path) {
                super.onPathReady(path);
                // Reports the bounds of a finished eraser path, truncated to whole pixels; a
                // zero-area box, such as a single tap, is not reported.
                if (eraseFinishedListener != null && eraserState) {
                    RectF rectF = new RectF();
                    path.computeBounds(rectF, true);
                    Rect rect = new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
                    if (rect.isEmpty()) {
                        return;
                    }
                    eraseFinishedListener.onEraseFinished(rect);
                }
            }
        });
        floatCanvas.setElementGroup(elementGroup);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = getWidth();
                // Waits until the device is in landscape and the view has a width; the listener
                // then removes itself, so the children are added only once.
                if (!isPortrait(getContext()) && width > 0) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Scale maps the target screen onto the real width, e.g. width 1600 with a
                    // 1280x800 target gives 1.25 and a page height of 1000.
                    float radio = computeScale(width, targetScreenSize.x);
                    final int pageHeight = (int) (targetScreenSize.y * radio);
                    pageContainer.configure(width, pageHeight, getWidth(), getHeight(), 0);
                    // Order of addView sets the z-order: pages at the bottom, the touch canvas
                    // above them, and the indicator, added next, on top.
                    addView(pageContainer, width, LayoutParams.MATCH_PARENT);
                    addView(floatCanvas, width, LayoutParams.MATCH_PARENT);
                    addEraserIndicator();
                    paintStore.initScale(radio);
                    if (layoutFinishedListener != null) {
                        layoutFinishedListener.onLayoutFinished(radio);
                    }
                }
            }

        });
    }

    /**
     * Lazily builds one shared oval outline with a 1dp stroke; callers set its size before each
     * use.
     */
    private GradientDrawable getEraserDrawable() {
        if (eraserDrawable == null) {
            eraserDrawable = new GradientDrawable();
            eraserDrawable.setShape(GradientDrawable.OVAL);
            eraserDrawable.setStroke((int) (getResources().getDisplayMetrics().density * 1),
                    getResources().getColor(R.color.c24));
        }
        return eraserDrawable;
    }

    private boolean isInitialized() {
        // True only after the layout listener has added the page container as a child of this
        // view.
        return pageContainer != null && floatCanvas != null && pageContainer.getParent() == this;
    }


    private void addEraserIndicator() {
        // Removes any existing indicator before adding it again, so a repeated call never leaves
        // two copies; the ImageView itself is reused.
        if (null != eraserIndicator) removeView(eraserIndicator);
        if (eraserIndicator == null) {
            eraserIndicator = new ImageView(getContext());
            eraserIndicator.setImageResource(R.drawable.pen);
            eraserIndicator.setImageAlpha(150);
        }
        addView(eraserIndicator, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        eraserIndicator.setVisibility(View.INVISIBLE);
        // hidePanHandler exists only from here on, so methods that post to it rely on layout
        // having completed.
        hidePanHandler = new HidePanHandler(eraserIndicator);
    }

    /**
     * Shows the eraser circle at the eraser's current width, centred in the view, e.g. a 1600x1000
     * view with width 40 gives margins 780 and 480.
     */
    private void updateEraserIndicator() {
        // Cancels a pending fade so the circle stays visible while eraser mode is active.
        hidePanHandler.removeCallbacksAndMessages(null);
        GradientDrawable drawable = getEraserDrawable();
        drawable.setSize((int) paintStore.getEraserPaint().getStrokeWidth(), (int) paintStore.getEraserPaint().getStrokeWidth());
        eraserIndicator.setImageDrawable(drawable);
        PageView pageView = pageContainer.pageView;
        // While the current page is still loading, the indicator stays hidden instead of being
        // drawn over a blank page.
        if (pageView != null && pageView.isLoading()) {
            eraserIndicator.setVisibility(INVISIBLE);
        } else {
            PointF pointF = new PointF();

            pointF.set(getWidth() / 2, getHeight() / 2);
            FrameLayout.LayoutParams layoutParams = (LayoutParams) eraserIndicator.getLayoutParams();
            layoutParams.leftMargin = (int) pointF.x - (int) (paintStore.getEraserPaint().getStrokeWidth() / 2f);
            layoutParams.topMargin = (int) pointF.y - (int) (paintStore.getEraserPaint().getStrokeWidth() / 2f);
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            eraserIndicator.setLayoutParams(layoutParams);
            eraserIndicator.setImageAlpha(255);
            eraserIndicator.setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before the attach-view check, so pointer-down and pointer-up bookkeeping happens
        // even when an attached view takes the event.
        handleMultiTouch(ev);
        if (null != attachView) return attachView.dispatchTouchEvent(ev);
        boolean handled;
        // Two or more pointers are treated as a scroll and never reach the drawing canvas.
        if (ev.getPointerCount() > 1)
            handled = pageContainer.dispatchTouchEvent(ev);
        else {
            // clampTouchToEdge may drop the event or turn it into ACTION_DOWN; markEdgeTouch may
            // then turn it into ACTION_UP at the border.
            if (canWrite && clampTouchToEdge(ev)) {
                markEdgeTouch(ev);
                contentChanged = true;
                // Scrolling is locked while a stroke is down or moving and unlocked on any other
                // action, so one finger draws instead of dragging the pages.
                pageContainer.setScrollLocked(ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE);
                handled = floatCanvas.dispatchTouchEvent(ev);
            } else {
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public View getAttachView() {
        return attachView;
    }

    @Override
    public void setAttachView(View view) {
        if (null == view) throw new IllegalArgumentException("attachView can not be null");
        if (!isInitialized()) throw new IllegalStateException("palette is not initialized yet.");
        // Setting the same view again does nothing; a different view replaces the previous one
        // through clearAllPages.
        if (view == attachView) return;
        clearAllPages();
        // The view is laid out to fill this plate before it is added, so it covers the pages and
        // the canvas.
        view.layout(0, 0, getWidth(), getHeight());
        addView(view);
        attachView = view;
    }

    @Override
    public CacheManager getCacheManager() {
        return cacheManager;
    }

    @Override
    public void setCacheDir(String cacheDir) {
        cacheManager.setCacheDir(cacheDir);
    }

    public void setCanWrite(boolean canWrite) {
        this.canWrite = canWrite;
    }

    @Override
    public void setDebug(boolean debug) {
        Logger.debugEnabled = debug;
    }

    @Override
    public Boolean getDrawPageTrail() {
        return pageContainer.getDrawPageTrail();
    }

    @Override
    public void setDrawPageTrail(Boolean drawPageTrail) {
        pageContainer.setDrawPageTrail(drawPageTrail);
    }

    public boolean isEraserState() {
        return eraserState;
    }

    @Override
    public void setEraserState(boolean eraserState) {
        this.eraserState = eraserState;
        // Turning eraser mode off fades the indicator at once instead of waiting for the 2-second
        // delayed hide.
        if (eraserState) updateEraserIndicator();
        else hidePanHandler.sendEmptyMessage(0);
    }

    @Override
    public ElementGroup getElementGroup() {
        return elementGroup;
    }

    @Override
    public float getEraserWidthScale() {
        return paintStore.getEraserWidthScale();
    }

    @Override
    public int getInsertImageYPosition() {
        // A negative content bottom is clamped to 0, so the result is never below the top of the
        // content.
        int validateContentBottom = pageContainer.getValidateContentBottom();
        if (validateContentBottom < 0) validateContentBottom = 0;
        if (validateContentBottom == 0) return 0;
        return validateContentBottom;
    }

    public Rect getLastImageRect() {
        Rect rect = pageContainer.getLastImageRect();
        // Returns a copy, so callers' changes never reach the container's own rect; null when the
        // container has none.
        return rect != null ? new Rect(rect) : null;
    }

    public PageContainer getPageContainer() {
        return pageContainer;
    }

    @Override
    public int getPageCount() {
        return pageContainer.getChildCount();
    }


    @Override
    public int getPageHeight() {
        return pageContainer.getPageHeight();
    }

    @Override
    public int getPageScrollY() {
        return pageContainer.getScrollY();
    }

    @Override
    public int getPaintColor() {
        return paintStore.getPenPaint().getColor();
    }

    public PaintStore getPaintStore() {
        return paintStore;
    }

    @Override
    public float getPaintWidthScale() {
        return paintStore.getPaintWidthScale();
    }

    @Override
    public int getValidateContentBottom() {
        return pageContainer.getValidateContentBottom();
    }

    public Range getVisibleRange() {
        // Builds a new Range from the container's current visible top and bottom on each call.
        return new Range(pageContainer.getVisibleTop(), pageContainer.getVisibleBottom());
    }

    public boolean hasDrawn() {
        return contentChanged;
    }

    public void releaseResources() {
        if (null != floatCanvas) floatCanvas.clearPath();
        if (null != pageContainer) pageContainer.recycleAll();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops queued fade messages so none run after the view has left the window.
        if (null != hidePanHandler) hidePanHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void clearAllPages() {
        // Only removes the attached view, which sends touches back to the drawing path; page
        // content is left as is.
        if (null != attachView) removeView(attachView);
        attachView = null;
    }

    @Override
    public void removePage(int index) {
        pageContainer.scrollToPage(index);
    }

    @Override
    public void addPage(int indexAdded) {
        pageContainer.scrollRelative(indexAdded, true);
    }

    @Override
    public void saveAllPages() {
        if (pageContainer != null) pageContainer.refreshChildren();
    }

    @Override
    public boolean isPageDirty(int pageOffset) {
        return pageContainer.isWithinScrollLimit(pageOffset);
    }

    @Override
    public void resetEraserState() {
        floatCanvas.resetEraserState();
    }

    public void clearCache() {
        if (cacheManager != null) cacheManager.clearCache();
    }

    public boolean hasPageContent() {
        return pageContainer.isContentReady();
    }

    @Override
    public Bitmap getContentBitmap(Rect rect, Bitmap.Config config) {
        // Null or empty rects give null; otherwise the caller gets a pooled bitmap of rect's size.
        if (null == rect || rect.isEmpty()) return null;
        // The indicator is hidden and stays hidden, so it never shows in the captured image.
        eraserIndicator.setVisibility(View.INVISIBLE);
        pageContainer.setNeedDrawFooter(false);
        pageContainer.setNeedDrawBitmapContent(false);
        Bitmap bitmap = PaletteBitmapPool.obtain(rect.width(), rect.height(), config);
        Canvas cacheCanvas = new Canvas(bitmap);
        // Shifts drawing so the rect's top-left lands at the bitmap origin, e.g. rect
        // (100,200)-(500,600) gives a 400x400 bitmap drawn with offset (-100,-200).
        cacheCanvas.translate(-rect.left, -rect.top);
        draw(cacheCanvas);
        // Flags are restored in reverse order of being switched off, after drawing, so the view on
        // screen looks as it did before.
        pageContainer.setNeedDrawBitmapContent(true);
        pageContainer.setNeedDrawFooter(true);
        return bitmap;
    }

    @Override
    public int getPageOffset(int scrollY) {
        return pageContainer.getPageIndex(scrollY);
    }

    @Override
    public Bitmap getPathBitmap(Rect rect, Bitmap.Config config) {
        if (null == rect || rect.isEmpty()) return null;
        eraserIndicator.setVisibility(View.INVISIBLE);
        pageContainer.setNeedDrawFooter(false);
        // Each page's path layer is cleared for the draw and restored afterwards by
        // restoreChildrenAfterCapture, so the two loops must stay paired around draw.
        prepareChildrenForCapture();
        Bitmap bitmap = PaletteBitmapPool.obtain(rect.width(), rect.height(), config);
        Canvas cacheCanvas = new Canvas(bitmap);
        cacheCanvas.translate(-rect.left, -rect.top);
        draw(cacheCanvas);
        restoreChildrenAfterCapture();
        pageContainer.setNeedDrawFooter(true);
        return bitmap;
    }

    private void prepareChildrenForCapture() {
        for (int i = 0; i < pageContainer.getChildCount(); i++) {
            pageContainer.getChildAt(i).clearPathLayer();
        }
    }

    private void restoreChildrenAfterCapture() {
        for (int i = 0; i < pageContainer.getChildCount(); i++) {
            pageContainer.getChildAt(i).restorePathLayer();
        }
    }

    @Override
    public Bitmap getMergedBitmap(Rect rect, Bitmap.Config config) {
        if (null == rect || rect.isEmpty()) return null;
        eraserIndicator.setVisibility(View.INVISIBLE);
        // Only the footer is switched off here, so both bitmap content and paths end up in the
        // capture.
        pageContainer.setNeedDrawFooter(false);
        Bitmap bitmap = PaletteBitmapPool.obtain(rect.width(), rect.height(), config);
        Canvas cacheCanvas = new Canvas(bitmap);
        cacheCanvas.translate(-rect.left, -rect.top);
        draw(cacheCanvas);
        pageContainer.setNeedDrawFooter(true);
        return bitmap;
    }

    private Bitmap captureRegionWithoutPages(Rect lineContentRect, boolean needScroll, Bitmap.Config config) {
        Rect captureRect = new Rect(lineContentRect);
        // Without needScroll, the container scrolls to the rect's top and the rect is moved into
        // view coordinates using the scroll value actually reached; with needScroll the rect is
        // used as given.
        if (!needScroll) {
            pageContainer.scrollToOffset(lineContentRect.top);
            captureRect = new Rect(lineContentRect);
            captureRect.offset(0, -pageContainer.getScrollY());
        }
        return getContentBitmap(captureRect, config);
    }

    public Bitmap captureRegion(Rect lineContentRect, boolean needScroll) {
        return captureRegionWithoutPages(lineContentRect, needScroll, Bitmap.Config.ARGB_8888);
    }

    private void handleMultiTouch(MotionEvent event) {
        int index = event.getActionIndex();
        // A second finger going down starts a scroll from its Y position and throws away the path
        // the first finger was drawing.
        if (index == 1 && event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            pageContainer.setLastScrollY(event.getY());
            floatCanvas.resetDrawPath();
        } else if (index < 2 && event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            // the other pointer index
            index = 1 - index;
            floatCanvas.addPoint(event.getX(index), event.getY(index));
        }
    }

    @Override
    public boolean hasContent(int pageOffset) {
        return pageContainer.isLastLineOfPage(pageOffset);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DrawPlate);
        pageCount = typedArray.getInt(R.styleable.DrawPlate_page_count, 0);
        shouldRecord = typedArray.getBoolean(R.styleable.DrawPlate_should_record, false);
        // The draw-mode attribute is read with pen as the default.
        typedArray.getInt(R.styleable.DrawPlate_draw_mode, DRAW_MODE_PEN);
        typedArray.recycle();
    }

    @Override
    public Page getPage(int index) {
        return pageContainer.getChildAt(index);
    }

    // Lets a stroke that left through an edge come back in as a new ACTION_DOWN.
    private boolean clampTouchToEdge(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int outOfWidth = getWidth() - 1;
        int outOfHeight = getHeight() - 1;
        // With no edge recorded, the event passes through unchanged.
        if (edgeX != 1 && edgeX != outOfWidth && edgeY != 1 && edgeY != outOfHeight) {
            return true;
        }
        // Lifting the finger while outside ends the episode: the markers are cleared and the event
        // is dropped.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            edgeX = -1;
            edgeY = -1;
            return false;
        }
        // edge x
        if ((edgeX == 1 && x > 0) || (edgeX == outOfWidth && x < getWidth())) {
            if (edgeX == 1) x = 1;
            else x = outOfWidth;
        } else if (edgeX == 1 || edgeX == outOfWidth) {
            return false;
        }
        // edge y
        if ((edgeY == 1 && y > 0) || (edgeY == outOfHeight && y < getHeight())) {
            if (edgeY == 1) y = 1;
            else y = outOfHeight;
        } else if (edgeY == 1 || edgeY == outOfHeight) {
            return false;
        }
        edgeX = -1;
        edgeY = -1;
        // Rewrites the re-entering move as a fresh stroke start at the clamped point;
        // markEdgeTouch then sees it inside the bounds and leaves it alone.
        event.setAction(MotionEvent.ACTION_DOWN);
        event.setLocation(x, y);
        return true;
    }

    // Clamps a touch that leaves the view to its edge and ends the stroke there.
    private void markEdgeTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (x <= 0) {
            edgeX = 1;
            x = 1;
        } else if (x >= getWidth()) {
            x = getWidth() - 1;
            edgeX = x;
        }
        if (y <= 0) {
            edgeY = 1;
            y = 1;
        } else if (y >= getHeight()) {
            y = getHeight() - 1;
            edgeY = y;
        }
        // Any recorded edge turns the event into ACTION_UP at the clamped point, so the canvas
        // ends the stroke at the border.
        if (edgeY != -1 || edgeX != -1) {
            event.setLocation(x, y);
            event.setAction(MotionEvent.ACTION_UP);
        }
    }

    private void updateIndicatorForLines(DrawLines lines) {
        // Empty line batches change nothing, not even the hide timer.
        if (lines.getPointCount() == 0) return;
        lastEraseTime = System.currentTimeMillis();
        hidePanHandler.removeCallbacksAndMessages(null);
        // Each batch restarts a 2-second countdown, so the indicator fades 2 seconds after the
        // last batch.
        hidePanHandler.sendEmptyMessageDelayed(0, 2000);
        if (lines.isEraser()) {
            GradientDrawable drawable = getEraserDrawable();
            drawable.setSize((int) lines.getWidth(), (int) lines.getWidth());
            eraserIndicator.setImageDrawable(drawable);
            eraserIndicator.setImageAlpha(255);
        } else {
            eraserIndicator.setImageResource(R.drawable.pen);
            eraserIndicator.setImageAlpha(150);
        }

        PageView pageView = pageContainer.pageView;
        if (pageView != null && pageView.isLoading()) {
            eraserIndicator.setVisibility(INVISIBLE);
        } else {
            int widthOffset = 0;
            PointF pointF;
            PointF[] pointFS = lines.getPoints();
            // The eraser circle follows the first point of the batch and the pen icon the last
            // point.
            if (lines.isEraser()) {
                widthOffset = (int) lines.getWidth();
                pointF = pointFS[0];
            } else
                pointF = pointFS[pointFS.length - 1];
            FrameLayout.LayoutParams layoutParams = (LayoutParams) eraserIndicator.getLayoutParams();
            if (lines.isEraser()) {
                layoutParams.leftMargin = (int) pointF.x - (int) (lines.getWidth() / 2f);
                // Page Y is turned into view Y by subtracting scrollY, e.g. point y 3000, width 40
                // and scrollY 2800 give a top margin of 180.
                layoutParams.topMargin = (int) pointF.y - (int) (lines.getWidth() / 2f) - pageContainer.getScrollY();
                layoutParams.width = (int) lines.getWidth();
                layoutParams.height = (int) lines.getWidth();
            } else {
                layoutParams.leftMargin = (int) pointF.x - widthOffset;
                // Subtracting the icon's measured height puts the icon's bottom edge on the point.
                layoutParams.topMargin = (int) pointF.y + widthOffset - eraserIndicator.getMeasuredHeight() - pageContainer.getScrollY();
                layoutParams.width = LayoutParams.WRAP_CONTENT;
                layoutParams.height = LayoutParams.WRAP_CONTENT;
            }
            eraserIndicator.setLayoutParams(layoutParams);
            eraserIndicator.setVisibility(VISIBLE);
        }

    }

    @Override
    public void runOnPages(Function0 runnable) {
        pageContainer.doWhenContentReady(runnable);
    }

    public Bitmap captureRegionCompact(Rect lineContentRect, boolean needScroll) {
        // RGB_565 has no alpha channel and uses half the memory of ARGB_8888.
        return captureRegionWithPages(lineContentRect, needScroll, Bitmap.Config.RGB_565);
    }

    private Bitmap captureRegionWithPages(Rect lineContentRect, boolean needScroll, Bitmap.Config config) {
        Rect captureRect = new Rect(lineContentRect);
        if (!needScroll) {
            pageContainer.scrollToOffset(lineContentRect.top);
            captureRect = new Rect(lineContentRect);
            captureRect.offset(0, -pageContainer.getScrollY());
        }
        return getMergedBitmap(captureRect, config);
    }


    public Bitmap[] captureRegionPair(Rect lineContentRect, boolean needScroll) {
        // First capture: path drawing off, giving page content only; second: bitmap content off,
        // giving paths only; each flag is restored right after its capture.
        setNeedDrawPathContent(false);
        Bitmap content = captureRegionCompact(lineContentRect, needScroll);
        setNeedDrawPathContent(true);
        setNeedDrawBitmapContent(false);
        Bitmap path = captureRegionWithPages(lineContentRect, needScroll, Bitmap.Config.ARGB_8888);
        setNeedDrawBitmapContent(true);
        return new Bitmap[]{content, path};
    }

    @Override
    public void drawData(DataWrap dataWrap, Rect targetRect, Rect fitSrc) {
        contentChanged = true;
        pageContainer.addDataHolder(dataWrap, targetRect, fitSrc);
    }


    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public void addImage(DrawImage drawImage) {
        contentChanged = true;
        DataWrap dataWrap = new DataWrap(drawImage.getBitmap());
        // Both the target rect and the fit rect are the image's own rect.
        dataWrap.setTransformed(drawImage.isCanBeErase());
        Rect rect = drawImage.getRect();
        pageContainer.addDataHolder(dataWrap, rect, rect);
    }

    private void updateIndicatorForEraser(DrawLines lines) {
        if (lines.getPointCount() == 0) return;
        // Only eraser batches from local touches move the indicator; local pen strokes show no pen
        // icon.
        if (!lines.isEraser()) return;
        hidePanHandler.removeCallbacksAndMessages(null);
        hidePanHandler.sendEmptyMessageDelayed(0, 2000);
        GradientDrawable drawable = getEraserDrawable();
        drawable.setSize((int) lines.getWidth(), (int) lines.getWidth());
        eraserIndicator.setImageDrawable(drawable);
        PageView pageView = pageContainer.pageView;
        if (pageView != null && pageView.isLoading()) {
            eraserIndicator.setVisibility(INVISIBLE);
        } else {
            PointF pointF = lines.getPoints()[0];
            FrameLayout.LayoutParams layoutParams = (LayoutParams) eraserIndicator.getLayoutParams();
            layoutParams.leftMargin = (int) pointF.x - (int) (lines.getWidth() / 2f);
            layoutParams.topMargin = (int) pointF.y - (int) (lines.getWidth() / 2f) - pageContainer.getScrollY();
            layoutParams.width = (int) lines.getWidth();
            layoutParams.height = (int) lines.getWidth();
            eraserIndicator.setLayoutParams(layoutParams);
            eraserIndicator.setImageAlpha(255);
            eraserIndicator.setVisibility(VISIBLE);
        }
    }

    public void addBlankRegion(Rect rect) {
        contentChanged = true;
        DataWrap dataWrap = new DataWrap();
        // Adds an empty, locked data holder that takes up the rect without drawing a bitmap.
        dataWrap.setLocked(true);
        pageContainer.addDataHolder(dataWrap, rect, rect);
    }

    @Override
    public void drawLines(DrawLines lines) {
        contentChanged = true;
        // The current scrollEnabled flag is passed to the container before each external batch is
        // drawn.
        pageContainer.setShouldScroll(scrollEnabled);
        pageContainer.drawLines(lines);
        updateIndicatorForLines(lines);
    }

    @Override
    public void scrollToPage(int pageOffset) {
        pageContainer.scrollToOffset(pageOffset);
    }

    @Override 
    public void clearPathLayer() {
        hidePanHandler.sendEmptyMessage(0);
    }

    public void addWrapAtRect(Rect rect, DataWrap wrap) {
        pageContainer.addDataHolder(wrap, rect, rect);
    }

    public void fillVisibleRange(RangeData rangeData) {
        rangeData.getRange().setTopY(pageContainer.getVisibleTop());
        rangeData.getRange().setBottomY(pageContainer.getVisibleBottom());
    }

    private float computeScale(int width, int target) {
        float radio = width * 1.0f / target;
        // A non-positive ratio falls back to 1.
        if (radio <= 0) radio = 1f;
        return radio;
    }

    public void setTargetScreenSize(Point targetScreenSize) {
        this.targetScreenSize = targetScreenSize;
    }

    private static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public void setNeedDrawBitmapContent(boolean needDrawFooter) {
        pageContainer.setNeedDrawBitmapContent(needDrawFooter);
    }


    public void setNeedDrawPathContent(boolean needDrawPath) {
        pageContainer.setNeedDrawPathContent(needDrawPath);
    }

    @Override
    public void setPaintColor(int color) {
        paintStore.getPenPaint().setColor(color);
    }

    @Override
    public void setPaintWidthScale(float widthScale) {
        paintStore.setPaintWidthScale(widthScale);
    }

    @Override
    public void setEraserWidthScale(float radio) {
        paintStore.setEraserWidthScale(radio);
        // Resizes the visible eraser circle at once when eraser mode is on.
        if (eraserState) updateEraserIndicator();
    }

    public void setOnDrawLineListener(OnDrawLineListener onDrawLineListener) {
        drawLineListener = onDrawLineListener;
    }

    public void setOnEraseFinishedListener(OnEraseFinishedListener listener) {
        eraseFinishedListener = listener;
    }

    public void setOnLayoutFinishedListener(OnLayoutFinishedListener layoutFinishedListener) {
        this.layoutFinishedListener = layoutFinishedListener;
    }

    public interface OnLayoutFinishedListener {
        void onLayoutFinished(float radio);
    }

    private static class HidePanHandler extends Handler {
        /**
         * Holds the indicator weakly, so queued messages never keep the view alive.
         */
        private WeakReference<ImageView> viewRef;

        public HidePanHandler(ImageView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            ImageView view = viewRef.get();
            // Only a visible indicator fades, over 300 ms, and is then set invisible; any message
            // triggers this.
            if (view != null && view.getVisibility() == View.VISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.alpha_out);
                animation.setDuration(300);
                view.startAnimation(animation);
                view.setVisibility(View.INVISIBLE);
            }
        }
    }
}
