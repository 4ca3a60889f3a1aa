/*
 * Landscape drawing board that stacks a scrolling PageContainer, a FloatCanvas touch layer and a
 * pen/eraser cursor image, and routes touches among them. Single-finger touches go to FloatCanvas,
 * whose stroke callback stamps the current pen or eraser paint onto each DrawLines, applies it to
 * the pages and forwards it with the visible range to an OnDrawLineListener. Multi-finger touches
 * scroll the pages, and an attached view, when set, takes every touch. The layers are added only
 * on the first landscape layout with non-zero width, scaled from targetScreenSize, so
 * setTargetScreenSize must come first and the cursor methods depend on that layout having run.
 * Capture methods draw the view into pooled bitmaps while page drawing flags are switched off.
 */
package com.allalix.fudao.palette.v4;

import android.content.Context;
import com.allalix.fudao.palette.v1.OnEraseFinishedListener;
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
import com.allalix.fudao.palette.v4.element.ElementGroup;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function0;

/******
 * 画板
 *****/
public class DrawPlate extends FrameLayout implements Palette, Syncable, EraserEnable {

    public final static int MODE_DRAW = 1;
    public final static int MODE_ERASE = 2;

    public static final float DEFAULT_ERASER_WIDTH_SCALE = 30;
    private static final int DEFAULT_PAGE_MODE = 3;
    static Handler mainHandler = new Handler();
    /**
     * Set by local strokes, applied data, images, blank rects and replayed lines; it is never set
     * back to false in this class, so hasDrawn reports whether anything was ever drawn.
     */
    private boolean hasDrawnContent = false;
    /**
     * When true, strokes from FloatCanvas get the eraser width and are marked closed instead of
     * taking the pen colour and width; closed lines are what the cursor code treats as eraser
     * lines.
     */
    private boolean eraserState;
    // 书写控制
    private boolean canWrite = true;
    //管理页面
    private PageContainer pageContainer;
    private OnDrawLineListener drawLineListener;
    //管理绘图
    private FloatCanvas floatCanvas;
    //管理附加的图层
    private ElementGroup elementGroup;
    //Xml属性
    private int pageCount;
    private boolean shouldRecord;
    //外部添加的View
    private View attachView;
    private OnEraseFinishedListener eraseFinishedListener;
    private ImageView eraserImage;
    private GradientDrawable eraserDrawable;
    private HidePanHandler hidePanHandler;
    private CacheManager cacheManager;
    private PaintStore paintStore;
    /**
     * Reference screen size the page is scaled from; the first landscape layout reads both x and
     * y, so it must be set before then.
     */
    private Point targetScreenSize;
    private long lastDrawTime;
    private OnLayoutFinishedListener layoutFinishedListener;
    /**
     * -1 means no stroke has been cut at a border; otherwise it holds the clamped coordinate (1 or
     * the size minus 1) where clampToEdge ended the stroke, and adjustEdgeEvent uses it to restart
     * the stroke.
     */
    private float edgeY = -1;
    private float edgeX = -1;
    /**
     * Handed to PageContainer only when lines are replayed through applyLines, not for local
     * strokes.
     */
    private boolean shouldScroll = true;

    public DrawPlate(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        elementGroup = new ElementGroup();
        cacheManager = new CacheManager();
        paintStore = new PaintStore();
        // The constructor wires the pages and the touch layer but adds neither as a child; that
        // waits for the layout listener below.
        pageContainer = new PageContainer(getContext(), pageCount, cacheManager, paintStore);
        floatCanvas = new FloatCanvas(getContext());
        floatCanvas.setDrawLineListener(new LineDrawHelper.OnDrawLineListenerAdapter() {
            @Override
            public void onLines(DrawLines lines) {
                super.onLines(lines);
                // Eraser lines take only the eraser width and the closed flag; their colour is
                // left as it came, and the closed flag is what makes updateEraserPreview draw the
                // round cursor.
                if (eraserState) {
                    lines.setWidth(paintStore.getEraserPaint().getStrokeWidth());
                    lines.setClosed(true);
                } else {
                    lines.setColor(paintStore.getPaint().getColor());
                    lines.setWidth(paintStore.getPaint().getStrokeWidth());
                }
                // Pages are updated before the cursor and the listener, so the stroke appears
                // locally even when no listener is set.
                pageContainer.applyLines(lines);
                updateEraserPreview(lines);
                if (drawLineListener != null) {
                    // The visible range is written only when a listener will receive the lines.
                    applyVisibleRange(lines);
                    drawLineListener.onLines(lines);
                }
            }

            @Override
            public void onPath(Path path) {
                super.onPath(path);
                if (eraseFinishedListener != null && eraserState) {
                    RectF rectF = new RectF();
                    path.computeBounds(rectF, true);
                    Rect rect = new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
                    if (!rect.isEmpty()) {
                        eraseFinishedListener.onEraseFinished(rect);
                    }
                }
            }

        });
        floatCanvas.setElementGroup(elementGroup);

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int w = getWidth();
                if (!isPortrait(getContext()) && w > 0) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // The scale maps the reference width to the view width: a 1920 wide view with
                    // a 1280x800 target gives 1.5 and a page height of 1200.
                    float scale = computeScale(w, targetScreenSize.x);
                    int pageHeight = (int) (targetScreenSize.y * scale);
                    pageContainer.setupPages(w, pageHeight, getWidth(), getHeight(), 0);
                    // Add order sets stacking: pages at the bottom, the touch layer above, then
                    // the cursor image that setupEraserView adds on top.
                    addView(pageContainer, w, LayoutParams.MATCH_PARENT);
                    addView(floatCanvas, w, LayoutParams.MATCH_PARENT);
                    setupEraserView();
                    paintStore.setScale(scale);
                    if (layoutFinishedListener != null) {
                        layoutFinishedListener.onLayoutFinished(scale);
                    }
                }
            }
        });
    }

    /**
     * Built once and reused; its size is changed to the eraser width each time the cursor is
     * shown, and the 1dp outline is converted to pixels by the display density.
     */
    private GradientDrawable getEraserDrawable() {
        if (eraserDrawable == null) {
            eraserDrawable = new GradientDrawable();
            eraserDrawable.setShape(GradientDrawable.OVAL);
            eraserDrawable.setStroke((int) (getResources().getDisplayMetrics().density * 1f), getResources().getColor(R.color.c24));
        }
        return eraserDrawable;
    }

    /**
     * Must be paired with endCapture after drawing: each page saves and clears its path before the
     * capture and restores it afterwards.
     */
    private void beginCapture() {
        for (int i = 0; i < pageContainer.getChildCount(); i++) {
            pageContainer.getChildAt(i).saveAndClearPath();
        }
    }

    private boolean isInitialized() {
        return pageContainer != null && floatCanvas != null;
    }

    /**
     * Removing and re-adding the image keeps it the topmost child; it is created only once, starts
     * hidden, and gets a fresh HidePanHandler bound to it.
     */
    private void setupEraserView() {
        if (eraserImage != null) {
            removeView(eraserImage);
        }
        if (eraserImage == null) {
            eraserImage = new ImageView(getContext());
            eraserImage.setImageResource(R.drawable.pen);
            eraserImage.setImageAlpha(150);
        }
        addView(eraserImage, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        eraserImage.setVisibility(View.INVISIBLE);
        hidePanHandler = new HidePanHandler(eraserImage);
    }

    private void endCapture() {
        for (int i = 0; i < pageContainer.getChildCount(); i++) {
            pageContainer.getChildAt(i).restorePathBitmap();
        }
    }

    /**
     * Shows the eraser as a circle of the eraser stroke width centred in the view, e.g. a 1000x600
     * view and a 40px eraser give margins 480 and 280. Queued hide messages are removed first so
     * the cursor is not faded out right after being shown. Needs setupEraserView to have run.
     */
    private void updateEraserCursor() {
        hidePanHandler.removeCallbacksAndMessages(null);
        GradientDrawable drawable = getEraserDrawable();
        drawable.setSize((int) paintStore.getEraserPaint().getStrokeWidth(), (int) paintStore.getEraserPaint().getStrokeWidth());
        eraserImage.setImageDrawable(drawable);
        // While the current page is loading, the cursor is hidden instead of placed.
        if (pageContainer.currentPage != null && pageContainer.currentPage.isLoading()) {
            eraserImage.setVisibility(INVISIBLE);
        } else {
            PointF pointF = new PointF(getWidth() / 2, getHeight() / 2);
            LayoutParams params = (LayoutParams) eraserImage.getLayoutParams();
            params.leftMargin = (int) pointF.x - (int) (paintStore.getEraserPaint().getStrokeWidth() / 2);
            params.topMargin = (int) pointF.y - (int) (paintStore.getEraserPaint().getStrokeWidth() / 2);
            params.width = LayoutParams.WRAP_CONTENT;
            params.height = LayoutParams.WRAP_CONTENT;
            eraserImage.setLayoutParams(params);
            eraserImage.setImageAlpha(255);
            eraserImage.setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        handlePointerEvent(ev);
        if (attachView != null) {
            return attachView.dispatchTouchEvent(ev);
        }
        if (ev.getPointerCount() > 1) {
            return pageContainer.dispatchTouchEvent(ev);
        } else if (canWrite && adjustEdgeEvent(ev)) {
            clampToEdge(ev);
            hasDrawnContent = true;
            // Scrolling is paused while the finger is down or moving and resumes on any other
            // action, including the up event clampToEdge may produce.
            pageContainer.setScrollPaused(ev.getAction() == MotionEvent.ACTION_DOWN
                    || ev.getAction() == MotionEvent.ACTION_MOVE);
            return floatCanvas.dispatchTouchEvent(ev);
        } else {
            return true;
        }
    }

    @Override
    public View getAttachView() {
        return attachView;
    }

    @Override
    public CacheManager getCacheManager() {
        return cacheManager;
    }

    @Override
    public Boolean getDrawPageTrail() {
        return pageContainer.getDrawPageTrail();
    }

    @Override
    public ElementGroup getElementGroup() {
        return elementGroup;
    }

    @Override
    public float getEraserWidthScale() {
        return paintStore.getEraserWidthScale();
    }

    /**
     * Negative bottoms are reported as 0.
     */
    @Override
    public int getInsertImageYPosition() {
        int bottom = pageContainer.getValidateContentBottom();
        if (bottom < 0) bottom = 0;
        if (bottom == 0) {
            return 0;
        }
        return bottom;
    }

    /**
     * Returns a copy so callers cannot change the container's rect; null when the container has
     * none.
     */
    public Rect getLastImageRect() {
        Rect rect = pageContainer.getLastImageRect();
        if (rect != null) {
            return new Rect(rect);
        }
        return null;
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
        return paintStore.getPaint().getColor();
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
        return new Range(pageContainer.getVisibleTop(), pageContainer.getVisibleBottom());
    }

    public boolean isEraserState() {
        return eraserState;
    }

    public boolean hasDrawn() {
        return hasDrawnContent;
    }

    /**
     * Drops the stroke in progress and clears the container's holders.
     */
    public void releaseResources() {
        if (floatCanvas != null) {
            floatCanvas.resetDrawPath();
        }
        if (pageContainer != null) {
            pageContainer.clearAllHolders();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (hidePanHandler != null) {
            hidePanHandler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void setAttachView(View view) {
        if (view == null) {
            throw new IllegalArgumentException("attachView can not be null");
        }
        if (!isInitialized()) {
            throw new IllegalStateException("palette is not initialized yet.");
        }
        if (view == attachView)
            return;
        undo();
        view.layout(0, 0, getWidth(), getHeight());
        addView(view);
        this.attachView = view;
    }

    @Override
    public void setCacheDir(String filePath) {
        cacheManager.initDirs(filePath);
    }

    public void setCanWrite(boolean canWrite) {
        this.canWrite = canWrite;
    }

    @Override
    public void setDebug(boolean debug) {
        Logger.enabled = debug;
    }

    @Override
    public void setDrawPageTrail(Boolean draw) {
        pageContainer.setDrawPageTrail(draw);
    }

    @Override
    public void setEraserState(boolean erasing) {
        this.eraserState = erasing;
        if (erasing) {
            updateEraserCursor();
        } else {
            hidePanHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void setEraserWidthScale(float scale) {
        paintStore.setEraserWidthScale(scale);
        if (eraserState) {
            updateEraserCursor();
        }
    }

    public void setNeedDrawBitmapContent(boolean needDrawBitmapContent) {
        pageContainer.setNeedDrawBitmapContent(needDrawBitmapContent);
    }

    public void setNeedDrawPathContent(boolean needDrawPathContent) {
        pageContainer.setNeedDrawPathContent(needDrawPathContent);
    }

    public void setOnDrawLineListener(OnDrawLineListener listener) {
        drawLineListener = listener;
    }

    public void setOnEraseFinishedListener(OnEraseFinishedListener eraseFinishedListener) {
        this.eraseFinishedListener = eraseFinishedListener;
    }

    public void setOnLayoutFinishedListener(OnLayoutFinishedListener onPaletteSizeChangedListener) {
        this.layoutFinishedListener = onPaletteSizeChangedListener;
    }

    @Override
    public void setPaintColor(int color) {
        paintStore.getPaint().setColor(color);
    }

    @Override
    public void setPaintWidthScale(float scale) {
        paintStore.setPaintWidthScale(scale);
    }

    public void setTargetScreenSize(Point targetScreenSize) {
        this.targetScreenSize = targetScreenSize;
    }

    /**
     * Layout setup proceeds only in landscape, read from the current resource configuration.
     */
    private static boolean isPortrait(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public void undo() {
        if (attachView != null) {
            removeView(attachView);
        }
        this.attachView = null;
    }

    @Override
    public void selectPage(int pageIndex) {
        pageContainer.jumpToPage(pageIndex);
    }

    @Override
    public void scrollToPage(int y) {
        pageContainer.scrollRelative(y, true);
    }

    @Override
    public void redrawAll() {
        if (pageContainer != null)
            pageContainer.refreshAllPages();
    }

    @Override
    public boolean isPageDirty(int pageIndex) {
        return pageContainer.isWithinScrollRange(pageIndex);
    }

    public void clearCache() {
        if (cacheManager != null)
            cacheManager.clearCache();
    }

    public boolean hasPendingContent() {
        return pageContainer.isContentReady();
    }

    @Override
    public Bitmap captureRegionWithPages(Rect rect, Bitmap.Config config) {
        if (rect == null || rect.isEmpty()) {
            return null;
        }
        eraserImage.setVisibility(INVISIBLE);
        pageContainer.setNeedDrawFooter(false);
        pageContainer.setNeedDrawBitmapContent(false);
        Bitmap bitmap = PaletteBitmapPool.obtain(rect.width(), rect.height(), config);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-rect.left, -rect.top);
        draw(canvas);
        pageContainer.setNeedDrawBitmapContent(true);
        pageContainer.setNeedDrawFooter(true);
        return bitmap;
    }

    @Override
    public void clearErasePreview() {
        floatCanvas.clearErasePreview();
    }

    @Override
    public int getPageTop(int index) {
        return pageContainer.getPageNumber(index);
    }

    @Override
    public Bitmap captureRegion(Rect rect, Bitmap.Config config) {
        if (rect == null || rect.isEmpty()) {
            return null;
        }
        eraserImage.setVisibility(INVISIBLE);
        pageContainer.setNeedDrawFooter(false);
        beginCapture();
        Bitmap bitmap = PaletteBitmapPool.obtain(rect.width(), rect.height(), config);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-rect.left, -rect.top);
        draw(canvas);
        endCapture();
        pageContainer.setNeedDrawFooter(true);
        return bitmap;
    }

    @Override
    public Bitmap captureRegionOverlay(Rect rect, Bitmap.Config config) {
        if (rect == null || rect.isEmpty()) {
            return null;
        }
        eraserImage.setVisibility(INVISIBLE);
        pageContainer.setNeedDrawFooter(false);
        Bitmap bitmap = PaletteBitmapPool.obtain(rect.width(), rect.height(), config);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-rect.left, -rect.top);
        draw(canvas);
        pageContainer.setNeedDrawFooter(true);
        return bitmap;
    }

    /**
     * When a second finger goes down, the stroke in progress is discarded and its y is recorded as
     * the scroll start. When either of the first two fingers lifts, a new path starts at the other
     * one (index 1 minus the lifted index, so lifting pointer 0 continues from pointer 1).
     */
    private void handlePointerEvent(MotionEvent event) {
        int pointerIndex = event.getActionIndex();
        if (pointerIndex == 1 && event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            pageContainer.setLastScrollY(event.getY());
            floatCanvas.discardDrawPath();
        } else if (pointerIndex < 2 && event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            floatCanvas.addTouchPoint(event.getX(1 - pointerIndex), event.getY(1 - pointerIndex));
        }
    }

    @Override
    public Page getPage(int index) {
        return pageContainer.getChildAt(index);
    }

    /***
     * 触摸曾被截断在边缘时：抬起则复位并丢弃，否则把事件贴到边缘并改为按下事件重新开始
     ***/
    private boolean adjustEdgeEvent(MotionEvent event) {
        final float eventX = event.getX();
        final float eventY = event.getY();
        final int width = getWidth() - 1;
        final int height = getHeight() - 1;
        float x = eventX;
        float y = eventY;

        // Example with width 800: a move at x=-5 was clamped to 1 and sent as an up, leaving edgeX
        // at 1. A later move at x=-3 returns false and is swallowed; a move at x=10 is placed at
        // x=1, the edges are reset, and it becomes a down, so the stroke resumes from the border.
        // With no edge recorded the event passes.
        if (edgeX == 1f || edgeX == width || edgeY == 1f || edgeY == height) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                edgeY = -1;
                edgeX = -1;
                return false;
            }
            // Each axis is checked on its own: a recorded edge is kept only when the finger is
            // back inside on that side, otherwise the event is dropped; an axis with no recorded
            // edge keeps its raw coordinate.
            if (edgeX == 1 && eventX > 0) {
                x = 1;
            } else if (edgeX == width && x < getWidth()) {
                x = width;
            } else if (edgeX == 1 || edgeX == width) {
                return false;
            }
            if (edgeY == 1 && eventY > 0) {
                y = 1;
            } else if (edgeY == height && eventY < getHeight()) {
                y = height;
            } else if (edgeY == 1 || edgeY == height) {
                return false;
            }
            edgeY = -1;
            edgeX = -1;
            event.setAction(MotionEvent.ACTION_DOWN);
            event.setLocation(x, y);
            return true;
        }
        return true;
    }

    @Override
    public boolean hasPage(int index) {
        return pageContainer.isPageFooterIndex(index);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DrawPlate);
        pageCount = typedArray.getInt(R.styleable.DrawPlate_page_count, 0);
        shouldRecord = typedArray.getBoolean(R.styleable.DrawPlate_should_record, false);
        typedArray.getInt(R.styleable.DrawPlate_draw_mode, 1);
        typedArray.recycle();
    }

    /**
     * Pulls a point that reached or left the view back one pixel inside, records that coordinate
     * as the edge, and rewrites the event as an up so the stroke ends at the border: with height
     * 600, y=640 becomes y=599 and edgeY 599. Events inside the view pass unchanged.
     */
    private void clampToEdge(MotionEvent event) {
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
        if (edgeX != -1f || edgeY != -1f) {
            event.setLocation(x, y);
            event.setAction(MotionEvent.ACTION_UP);
        }
    }

    public Bitmap captureRectArgb(Rect visibleRect, boolean viewCoordinates) {
        return captureRectOffset(visibleRect, viewCoordinates, Bitmap.Config.ARGB_8888);
    }

    /**
     * Shows the cursor for lines applied through applyLines: closed lines as the round eraser of
     * the line width at full alpha, open lines as the pen icon at alpha 150. Each call moves the
     * auto-hide to 2 seconds after the latest lines. Empty lines are ignored because a point is
     * read below.
     */
    private void showEraserPreview(DrawLines lines) {
        if (lines.getPointCount() == 0) {
            return;
        }
        lastDrawTime = System.currentTimeMillis();
        hidePanHandler.removeCallbacksAndMessages(null);
        hidePanHandler.sendEmptyMessageDelayed(0, 2000L);
        if (lines.isClosed()) {
            GradientDrawable drawable = getEraserDrawable();
            drawable.setSize((int) lines.getWidth(), (int) lines.getWidth());
            eraserImage.setImageDrawable(drawable);
            eraserImage.setImageAlpha(255);
        } else {
            eraserImage.setImageResource(R.drawable.pen);
            eraserImage.setImageAlpha(150);
        }
        if (pageContainer.currentPage != null && pageContainer.currentPage.isLoading()) {
            eraserImage.setVisibility(INVISIBLE);
        } else {
            int offset = 0;
            PointF pointF;
            // Line points are in content coordinates, so the container scroll is subtracted below;
            // the eraser is centred on the first point.
            if (lines.isClosed()) {
                offset = (int) lines.getWidth();
                pointF = lines.getPoints()[0];
            } else {
                PointF[] points = lines.getPoints();
                pointF = points[points.length - 1];
            }
            LayoutParams params = (LayoutParams) eraserImage.getLayoutParams();
            if (lines.isClosed()) {
                params.leftMargin = (int) pointF.x - (int) (lines.getWidth() / 2);
                params.topMargin = (int) pointF.y - (int) (lines.getWidth() / 2) - pageContainer.getScrollY();
                params.width = (int) lines.getWidth();
                params.height = (int) lines.getWidth();
            } else {
                // offset is set only for closed lines, so here it is 0 and the pen icon's
                // bottom-left corner sits on the last point, using the image's last measured
                // height.
                params.leftMargin = (int) pointF.x - offset;
                params.topMargin = (int) pointF.y + offset - eraserImage.getMeasuredHeight() - pageContainer.getScrollY();
                params.width = LayoutParams.WRAP_CONTENT;
                params.height = LayoutParams.WRAP_CONTENT;
            }
            eraserImage.setLayoutParams(params);
            eraserImage.setVisibility(VISIBLE);

        }

    }

    @Override
    public void runWhenReady(Function0 action) {
        pageContainer.doWhenContentReady(action);
    }

    /**
     * @param viewCoordinates true表示rect已是当前View的坐标; false表示rect是白板坐标，会先滚动到rect.top再换算成View坐标
     */
    public Bitmap[] captureRectPair(Rect rect, boolean viewCoordinates) {
        // Returns two captures of the same rect: index 0 in RGB_565 with path drawing off, index 1
        // in ARGB_8888 with bitmap content off, keeping alpha. Each flag is set back to true after
        // its capture.
        setNeedDrawPathContent(false);
        Bitmap rgb = captureRectAs(rect, viewCoordinates, Bitmap.Config.RGB_565);
        setNeedDrawPathContent(true);
        setNeedDrawBitmapContent(false);
        Bitmap argb = captureRectAs(rect, viewCoordinates, Bitmap.Config.ARGB_8888);
        setNeedDrawBitmapContent(true);
        return new Bitmap[]{rgb, argb};
    }

    public Bitmap captureRect(Rect rect, boolean viewCoordinates) {
        return captureRectAs(rect, viewCoordinates, Bitmap.Config.RGB_565);
    }

    /**
     * For content coordinates, the container is scrolled to rect.top and the rect is shifted by
     * the scroll actually reached, so it stays right even if the scroll stops short: top 1500 with
     * scrollY 1400 gives a local top of 100.
     */
    private Bitmap captureRectAs(Rect rect, boolean viewCoordinates, Bitmap.Config config) {
        Rect localRect = new Rect(rect);
        if (!viewCoordinates) {
            pageContainer.scrollToY(rect.top);
            localRect = new Rect(rect);
            localRect.offset(0, -pageContainer.getScrollY());
        }
        return captureRegionOverlay(localRect, config);
    }

    /**
     * Same conversion as captureRectAs, but it draws through captureRegionWithPages.
     */
    private Bitmap captureRectOffset(Rect rect, boolean viewCoordinates, Bitmap.Config config) {
        Rect localRect = new Rect(rect);
        if (!viewCoordinates) {
            pageContainer.scrollToY(rect.top);
            localRect = new Rect(rect);
            localRect.offset(0, -pageContainer.getScrollY());
        }
        return captureRegionWithPages(localRect, config);
    }

    @Override
    public void applyData(DataWrap data, Rect globalRect, Rect imageRect) {
        hasDrawnContent = true;
        pageContainer.applyData(data, globalRect, imageRect);
    }

    public void setShouldScroll(boolean shouldScroll) {
        this.shouldScroll = shouldScroll;
    }

    /**
     * The image rect serves as both the global and the image rect, and its erasability becomes the
     * wrap's visibility flag.
     */
    public void addImage(DrawImage image) {
        hasDrawnContent = true;
        DataWrap dataWrap = new DataWrap(image.getBitmap());
        dataWrap.setVisible(image.isCanBeErase());
        Rect rect = image.getRect();
        pageContainer.applyData(dataWrap, rect, rect);
    }

    /**
     * Only closed (eraser) lines from local strokes move the cursor: a circle of the line width
     * centred on the first point, shifted by the scroll, with the auto-hide moved to 2 seconds
     * later. Pen strokes leave the cursor alone.
     */
    private void updateEraserPreview(DrawLines lines) {
        if (lines.getPointCount() == 0) {
            return;
        }
        if (!lines.isClosed()) return;
        hidePanHandler.removeCallbacksAndMessages(null);
        hidePanHandler.sendEmptyMessageDelayed(0, 2000L);
        GradientDrawable drawable = getEraserDrawable();
        drawable.setSize((int) lines.getWidth(), (int) lines.getWidth());
        eraserImage.setImageDrawable(drawable);
        if (pageContainer.currentPage != null && pageContainer.currentPage.isLoading()) {
            eraserImage.setVisibility(INVISIBLE);
        } else {
            PointF pointF = lines.getPoints()[0];
            LayoutParams params = (LayoutParams) eraserImage.getLayoutParams();
            params.leftMargin = (int) pointF.x - (int) (lines.getWidth() / 2);
            params.topMargin = (int) pointF.y - (int) (lines.getWidth() / 2) - pageContainer.getScrollY();
            params.width = (int) lines.getWidth();
            params.height = (int) lines.getWidth();
            eraserImage.setLayoutParams(params);
            eraserImage.setImageAlpha(255);
            eraserImage.setVisibility(VISIBLE);
        }

    }

    /**
     * Applies an empty, enabled DataWrap over rect, which is again used as both rects.
     */
    public void addBlankRect(Rect rect) {
        hasDrawnContent = true;
        DataWrap wrap = new DataWrap();
        wrap.setEnabled(true);
        pageContainer.applyData(wrap, rect, rect);
    }

    @Override
    public void applyLines(DrawLines lines) {
        hasDrawnContent = true;
        pageContainer.setShouldScroll(shouldScroll);
        pageContainer.applyLines(lines);
        showEraserPreview(lines);
    }

    @Override
    public void removePage(int pageNumber) {
        pageContainer.scrollToY(pageNumber);
    }

    @Override
    public void clearAll() {
        hidePanHandler.sendEmptyMessage(0);
    }

    public void setWrapData(Rect rect, DataWrap dataWrap) {
        pageContainer.drawBitmap(dataWrap, rect, rect);
    }

    /**
     * Writes the container's current visible top and bottom into the data's range in place.
     */
    public void applyVisibleRange(RangeData data) {
        data.getRange().setTopY(pageContainer.getVisibleTop());
        data.getRange().setBottomY(pageContainer.getVisibleBottom());
    }

    /**
     * Non-positive results, such as from a negative target width, fall back to 1.
     */
    private float computeScale(int viewWidth, int targetWidth) {
        float scale = viewWidth * 1f / targetWidth;
        if (scale <= 0) scale = 1f;
        return scale;
    }

    /**
     * Holds the cursor weakly so queued messages do not keep it alive. Any message, whatever its
     * what value, fades a visible cursor out over 300ms and hides it; a hidden one is left alone.
     */
    private static class HidePanHandler extends Handler {
        private WeakReference<ImageView> viewRef;

        public HidePanHandler(ImageView view) {
            viewRef = new WeakReference<ImageView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            ImageView imageView = viewRef.get();
            if (imageView == null) return;
            if (imageView.getVisibility() == View.VISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(imageView.getContext(), R.anim.alpha_out);
                animation.setDuration(300L);
                imageView.startAnimation(animation);
                imageView.setVisibility(INVISIBLE);
            }
        }

    }

    /**
     * Receives the scale computed once at the first landscape layout.
     */
    public interface OnLayoutFinishedListener {
        void onLayoutFinished(float scale);
    }

}
