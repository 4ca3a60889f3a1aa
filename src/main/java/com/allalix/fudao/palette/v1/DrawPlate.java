/*
 * A FrameLayout that hosts the whole drawing surface and routes input and content between its
 * parts. On the first global layout that is landscape with a positive width, it adds a
 * PageContainer for the paged content, a FloatCanvas for touch input and an indicator image on
 * top. Touches go through dispatchTouchEvent: multi-pointer events go to the page container for
 * scrolling, while single-pointer events are clamped at the view edges and passed to the
 * FloatCanvas. The canvas's LineDrawHelper emits DrawLines, which the listener set up here colours
 * or marks as eraser, pushes into the pages and reports outward. Lines and images from outside
 * enter through syncLines, syncData and drawImage. The PaintStore, CacheManager and ElementGroup
 * are built in the constructor and shared with the children, and the indicator and capture methods
 * need the first layout to have run.
 */
package com.allalix.fudao.palette.v1;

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
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.allalix.fudao.palette.cache.PaletteBitmapPool;
import com.allalix.fudao.palette.v1.element.ElementGroup;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function0;

/**
 * 画板入口
 */
public class DrawPlate extends FrameLayout implements EraserEnable, Palette, Syncable {


    public static final int MODE_PEN = 1;
    public static final int MODE_ERASER = 2;

    public static final float DEFAULT_STROKE_WIDTH = 30f;
    private static final int POINTER_LIMIT = 3;
    static Handler uiHandler = new Handler();
    /**
     * Holds the pen and eraser paints; the same instance goes to the PageContainer, and the stroke
     * listener reads its colour and widths for every emitted batch.
     */
    private PaintStore paintStore;
    // 对于抬笔时在边缘的问题
    // 当压感笔移动到边缘时，会出现抬笔事件。重新回到边界线内会接着之前的笔迹，会有多余笔迹的问题。这里会记录抬笔坐标并将其映射到边界上，直到下次相隐的抬笔事件发生时清除记录
    private float pendingEdgeX;
    private float pendingEdgeY;
    private ElementGroup elementGroup;
    /**
     * Shared with the PageContainer; setCacheDir and clearCache act on this instance.
     */
    private CacheManager cacheManager;    
    private int pageCount; // 初始页数，为0时表示无限屏
    private boolean shouldScroll; // 是否应该由于新的线条而滚动
    private boolean shouldRecord; // 是否有录制功能
    private GradientDrawable eraserDrawable;
    private ImageView indicatorView;
    private long lastDrawTime;
    /**
     * Chooses whether strokes from the FloatCanvas become eraser lines or pen lines, and drives
     * the centred eraser preview.
     */
    private boolean eraserState;
    /**
     * Created in initIndicator, so it stays null until the first landscape layout; the indicator
     * methods need that layout to have run.
     */
    private HidePanHandler hidePanHandler;
    /**
     * Set by any local or synced drawing and reported by hasDrawn; nothing here sets it back to
     * false after construction.
     */
    private boolean hasContent;
    private PageContainer pageContainer;
    private FloatCanvas floatCanvas;
    private OnDrawLineListener drawLineListener;
    private OnEraseFinishedListener eraseFinishedListener;
    /**
     * When set, covers the plate and receives every touch event until save removes it.
     */
    private View attachView;
    /**
     * Must be set before the first landscape layout; its x scales the pages to this view's width
     * and its y gives the page height.
     */
    private Point targetScreenSize;
    private OnLayoutFinishedListener layoutFinishedListener;

    public DrawPlate(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initial data and attr
        hasContent = false;
        canWrite = true;
        // 压感笔在边界上抬笔事件设定
        pendingEdgeY = -1;
        pendingEdgeX = -1;
        shouldScroll = true;
        // Attributes are read before the PageContainer is built because the container takes
        // pageCount from them.
        readAttributes(attrs);
        elementGroup = new ElementGroup();
        cacheManager = new CacheManager();
        paintStore = new PaintStore();
        pageContainer = new PageContainer(getContext(), pageCount, cacheManager, paintStore);
        floatCanvas = new FloatCanvas(getContext());
        // Each batch of moved points from the canvas carries only coordinates, so the current
        // eraser or pen paint is applied here before the batch goes anywhere.
        floatCanvas.setDrawLineListener(new LineDrawHelper.OnDrawLineListenerAdapter() {
            @Override
            public void onLinesReady(DrawLines lines) {
                super.onLinesReady(lines);
                if (eraserState) {
                    lines.setWidth(paintStore.getEraserPaint().getStrokeWidth());
                    lines.setEraser(true);
                } else {
                    lines.setColor(paintStore.getPenPaint().getColor());
                    lines.setWidth(paintStore.getPenPaint().getStrokeWidth());
                }
                // The batch is drawn into the pages first; updateEraserIndicator then moves the
                // eraser ring and ignores pen batches.
                pageContainer.syncLines(lines);
                updateEraserIndicator(lines);
                if (drawLineListener != null) {
                    // The visible range is stamped on the batch only when someone is listening for
                    // it.
                    fillRange(lines);
                    drawLineListener.onDrawLine(lines);
                }
            }

            @Override
            public void onPathFinished(Path path) {
                super.onPathFinished(path);
                // Only eraser strokes are reported. The rect is the path's exact bounds truncated
                // to ints, in content coordinates because LineDrawHelper adds the scroll offset to
                // y. A perfectly horizontal or vertical stroke gives an empty rect and is skipped.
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

        // setup views after the drawplate's width is known
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final int width = getWidth();
                if (isPortrait(getContext()) || width <= 0) {
                    return;
                }
                // Removed before the setup so the children are added only once.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Example: width 960 against a target of 1920x1080 gives ratio 0.5 and pages 540
                // px tall, and the same ratio scales the paints.
                float ratio = computeScale(width, targetScreenSize.x);
                int pageHeight = (int) ((float) targetScreenSize.y * ratio);
                pageContainer.setupPages(width, pageHeight, getWidth(), getHeight(), 0);
                // Children are added in drawing order: the pages at the bottom, the touch canvas
                // over them, then the indicator from initIndicator on top.
                addView(pageContainer, width, ViewGroup.LayoutParams.MATCH_PARENT);
                addView(floatCanvas, width, ViewGroup.LayoutParams.MATCH_PARENT);
                initIndicator();
                paintStore.setScale(ratio);
                if (layoutFinishedListener != null) {
                    layoutFinishedListener.onLayoutFinished(ratio);
                }
            }
        });
    }

    /**
     * 设置是否输出调试日志
     */
    @Override
    public void setDebug(boolean isDebug) {
        Logger.enabled = isDebug;
    }

    @Override
    public void setCacheDir(String mCacheDir) {
        cacheManager.setCacheDir(mCacheDir);
    }

    @Override
    public CacheManager getCacheManager() {
        return cacheManager;
    }

    @Override
    public ElementGroup getElementGroup() {
        return elementGroup;
    }

    @Override
    public int getValidateContentBottom() {
        return pageContainer.getValidateContentBottom();
    }

    @Override
    public void clearPages() {
        if (pageContainer != null) {
            pageContainer.refreshPages();
        }
    }

    @Override
    public void save() {
        if (attachView != null) {
            removeView(attachView);
        }
        attachView = null;
    }

    /**
     * The indicator is created at the first landscape layout, right after the pages and the canvas
     * are added, so this holds once that layout has run.
     */
    private boolean isInitialized() {
        return pageContainer != null && floatCanvas != null && indicatorView != null;
    }

    @Override
    public Bitmap getBitmap(Rect rect, Bitmap.Config config) {
        // Returns null for a null or empty rect; the rect is in this view's coordinates.
        if (rect == null || rect.isEmpty()) {
            return null;
        }
        // The indicator and the page footer are kept out of the capture. The footer is restored
        // afterwards, and the indicator shows again at its next update.
        indicatorView.setVisibility(INVISIBLE);
        pageContainer.setNeedDrawFooter(false);
        Bitmap bitmap = PaletteBitmapPool.obtain(rect.width(), rect.height(), config);
        Canvas canvas = new Canvas(bitmap);
        // Example: rect (100, 200, 300, 400) gives a 200x200 bitmap, and the translate puts view
        // point (100, 200) at the bitmap origin.
        canvas.translate(-rect.left, -rect.top);
        draw(canvas);
        pageContainer.setNeedDrawFooter(true);
        return bitmap;
    }

    public void setNeedDrawPathContent(boolean needDrawPathContent) {
        pageContainer.setNeedDrawPathContent(needDrawPathContent);
    }

    public void setNeedDrawBitmapContent(boolean needDrawBitmapContent) {
        pageContainer.setNeedDrawBitmapContent(needDrawBitmapContent);
    }

    public Rect getLastImageRect() {
        Rect rect = pageContainer.getLastImageRect();
        if (rect != null) {
            // A copy is returned so callers cannot change the container's rect.
            return new Rect(rect);
        }
        return null;
    }

    public boolean hasDrawn() {
        return hasContent;
    }

    @Override
    public int getPageHeight() {
        return pageContainer.getPageHeight();
    }

    @Override
    public Page getPage(int position) {
        return pageContainer.getPageView(position);
    }

    @Override
    public int getPageCount() {
        return pageContainer.getChildCount();
    }

    @Override
    public boolean isPageSaved(int pageIndex) {
        return pageContainer.isPageEnd(pageIndex);
    }

    @Override
    public int getPageTop(int position) {
        return pageContainer.getPageIndex(position);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending hide messages are dropped so the fade does not run after detach.
        if (hidePanHandler != null) {
            hidePanHandler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

    /**
     * 读取xml属性
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DrawPlate);
        pageCount = typedArray.getInt(R.styleable.DrawPlate_page_count, 0);
        shouldRecord = typedArray.getBoolean(R.styleable.DrawPlate_should_record, false);
        typedArray.getInt(R.styleable.DrawPlate_draw_mode, DrawPlate.MODE_PEN);
        typedArray.recycle();
    }

    /**
     * 初始化笔画和橡皮擦下边缘提示
     */
    private void initIndicator() {
        // An existing indicator is removed and re-added rather than recreated, which keeps it the
        // topmost child.
        if (indicatorView != null) {
            removeView(indicatorView);
        }
        if (indicatorView == null) {
            indicatorView = new ImageView(getContext());

            indicatorView.setImageResource(R.drawable.pen);
            indicatorView.setImageAlpha(150);
        }
        addView(indicatorView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorView.setVisibility(INVISIBLE);
        // A fresh handler is bound to this indicator, and the other indicator methods post their
        // hide messages through it.
        hidePanHandler = new HidePanHandler(indicatorView);
    }

    /**
     * 获取橡皮擦drawable
     */
    private GradientDrawable getEraserDrawable() {
        if (eraserDrawable == null) {
            eraserDrawable = new GradientDrawable();
            eraserDrawable.setShape(GradientDrawable.OVAL);
            float density = getResources().getDisplayMetrics().density;
            // The outline is 1 dp thick, so at density 2.0 it is 2 px.
            eraserDrawable.setStroke((int) (1f * density), getResources().getColor(R.color.c24));
        }
        return eraserDrawable;
    }


    public PaintStore getPaintStore() {
        return paintStore;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pointer changes are handled for every event, even those that go to the attach view
        // below.
        handlePointerChange(ev);
        if (attachView != null) {
            return attachView.dispatchTouchEvent(ev);
        }
        // 多指操作交给页面容器
        if (ev.getPointerCount() > 1) {
            return pageContainer.dispatchTouchEvent(ev);
        }
        // When writing is off or the edge logic drops the event, it is still reported as consumed,
        // so nothing underneath receives it.
        if (canWrite && interceptEdgeEvent(ev)) {
            clampToBounds(ev);
            hasContent = true;
            // Page scrolling is locked while the pen is down or moving; an event that
            // clampToBounds turned into an UP releases the lock.
            pageContainer.setScrollLocked(ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE);
            return floatCanvas.dispatchTouchEvent(ev);
        }
        return true;
    }

    private void handlePointerChange(MotionEvent ev) {
        // When a second finger goes down (action index 1), the scroll start is recorded for the
        // container and the path being drawn is dropped, so the stroke does not continue under the
        // gesture.
        int pointerIndex = ev.getActionIndex();
        if (pointerIndex == 1 && ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            pageContainer.setLastScrollY(ev.getY());
            floatCanvas.clearPath();            
        } else if (pointerIndex < POINTER_LIMIT - 1 && ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            floatCanvas.moveTo(ev.getX(1 - pointerIndex), ev.getY(1 - pointerIndex));
        }
    }

    private void clampToBounds(MotionEvent ev) {
        // A point on or past an edge is moved 1 px inside and the event becomes an UP, which ends
        // the stroke at the border; the edge is kept in pendingEdgeX/Y. Example: width 1000 and x
        // 1005 give x 999 and pendingEdgeX 999.
        float x = ev.getX();
        float y = ev.getY();
        if (x <= 0) {
            pendingEdgeX = x = 1;
        } else if (x >= getWidth()) {
            pendingEdgeX = x = getWidth() - 1;
        }
        if (y <= 0) {
            pendingEdgeY = y = 1;
        } else if (y >= getHeight()) {
            pendingEdgeY = y = getHeight() - 1;
        }
        if (pendingEdgeX != -1 || pendingEdgeY != -1) {
            ev.setLocation(x, y);
            ev.setAction(MotionEvent.ACTION_UP);
        }
    }

    private boolean interceptEdgeEvent(MotionEvent ev) {
        // Decides what happens after a border lift: true forwards the event and false drops it.
        float x = ev.getX();
        float y = ev.getY();
        int widthLimit = getWidth() - 1;
        int heightLimit = getHeight() - 1;
        // With no edge recorded (the usual case, both values -1), the event passes straight
        // through.
        if (pendingEdgeX != 1 && pendingEdgeX != widthLimit && pendingEdgeY != 1 && pendingEdgeY != heightLimit) {
            return true;
        }
        // The real lift after leaving the edge clears the record and is dropped, because the
        // stroke has already ended.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            pendingEdgeX = pendingEdgeY = -1;
            return false;
        }
        // Coming back inside on the recorded side pins that coordinate to the edge, while still
        // being outside drops the event.
        if (pendingEdgeX == 1 && x > 0) {
            x = 1;
        } else if (pendingEdgeX == widthLimit && x < getWidth()) {
            x = widthLimit;
        } else if (pendingEdgeX == 1 || pendingEdgeX == widthLimit) {
            return false;
        }
        if (pendingEdgeY == 1 && y > 0) {
            y = 1;
        } else if (pendingEdgeY == heightLimit && y < getHeight()) {
            y = heightLimit;
        } else if (pendingEdgeY == 1 || pendingEdgeY == heightLimit) {
            return false;
        }
        // The event becomes a DOWN at the edge, so a new stroke starts at the border instead of
        // joining the old one. Example: width 1000, pendingEdgeX 999 and a MOVE at x 950 become a
        // DOWN at x 999.
        pendingEdgeX = pendingEdgeY = -1;
        ev.setAction(MotionEvent.ACTION_DOWN);
        ev.setLocation(x, y);
        return true;
    }

    private boolean canWrite;

    public void setCanWrite(boolean canWrite) {
        this.canWrite = canWrite;
    }

    @Override
    public View getAttachView() {
        return attachView;
    }

    @Override
    public void setAttachView(View v) {
        // Needs a non-null view and a finished first landscape layout. Setting the current view
        // again does nothing; any other view replaces the previous one through save.
        if (v == null) {
            throw new IllegalArgumentException("attachView can not be null");
        }
        if (!isInitialized()) {
            throw new IllegalStateException("palette is not initialized yet.");
        }
        if (v == attachView) {
            return;
        }
        save();
        // Laid out at once to cover the whole plate.
        v.layout(0, 0, getWidth(), getHeight());
        addView(v);
        attachView = v;
    }

    @Override
    public void runWithPages(Function0 pagesReady) {
        pageContainer.doWhenContentReady(pagesReady);
    }

    @Override
    public boolean isPageEmpty(int pageIndex) {
        return pageContainer.isWithinBounds(pageIndex);
    }

    @Override
    public Boolean getDrawPageTrail() {
        return pageContainer.getDrawPageTrail();
    }

    @Override
    public void setDrawPageTrail(Boolean enabled) {
        pageContainer.setDrawPageTrail(enabled);
    }

    /**
     * 同时获得paint和bitmap截图
     */
    public Bitmap[] captureBothLayers(Rect rect, boolean needConvertToAbsoluteRect) {
        // Captures the same region twice. The first pass leaves out path content and gives an
        // opaque RGB_565 image; the second leaves out bitmap content and uses ARGB_8888 so strokes
        // keep their transparency. Each flag is restored after its pass, and the result is
        // {opaque, transparent}.
        setNeedDrawPathContent(false);
        Bitmap opaqueBitmap = captureOpaque(rect, needConvertToAbsoluteRect);
        setNeedDrawPathContent(true);
        setNeedDrawBitmapContent(false);
        Bitmap transparentBitmap = captureRegion(rect, needConvertToAbsoluteRect, Bitmap.Config.ARGB_8888);
        setNeedDrawBitmapContent(true);
        return new Bitmap[]{opaqueBitmap, transparentBitmap};
    }

    /**
     * 获取选定区域的不透明截图
     */
    public Bitmap captureOpaque(Rect rect, boolean needConvertToAbsoluteRect) {
        // RGB_565 has no alpha channel, so this capture is opaque.
        return captureRegion(rect, needConvertToAbsoluteRect, Bitmap.Config.RGB_565);
    }

    private Bitmap captureRegion(Rect rect, boolean needConvertToAbsoluteRect, Bitmap.Config config) {
        Rect absoluteRect = new Rect(rect);
        // When the flag is false, the container is scrolled to rect.top and the rect is shifted
        // into view coordinates; for example, top 3000 with a resulting scrollY of 2800 is
        // captured at view y 200. When the flag is true, the rect is used unchanged.
        if (!needConvertToAbsoluteRect) {
            pageContainer.jumpToOffset(rect.top);
            absoluteRect = new Rect(rect);
            absoluteRect.offset(0, -pageContainer.getScrollY());
        }
        return getBitmap(absoluteRect, config);
    }

    @Override
    public int getPageScrollY() {
        return pageContainer.getScrollY();
    }

    @Override
    public void syncData(DataWrap dataWrap, Rect displayRect, Rect contentRect) {
        hasContent = true;
        pageContainer.syncData(dataWrap, displayRect, contentRect);
    }

    public void setShouldScroll(boolean shouldScroll) {
        this.shouldScroll = shouldScroll;
    }

    public void drawImage(DrawImage drawImage) {
        hasContent = true;
        // The image rect serves as both the display rect and the content rect, and clipped images
        // are flagged reusable.
        DataWrap dataWrap = new DataWrap(drawImage.getBitmap());
        dataWrap.setReusable(drawImage.isClipped());
        Rect rect = drawImage.getRect();
        pageContainer.syncData(dataWrap, rect, rect);
    }

    /**
     * 用来标记一块矩形区域
     */
    public void eraseRect(Rect rect) {
        hasContent = true;
        // Places an empty DataWrap pinned over the rect; this class draws no bitmap or lines for
        // it.
        DataWrap dataWrap = new DataWrap();
        dataWrap.setPinned(true);
        pageContainer.syncData(dataWrap, rect, rect);
    }

    @Override
    public void syncLines(DrawLines lines) {
        hasContent = true;
        // The scroll flag is handed over before each sync, so the container decides whether these
        // lines scroll the view.
        pageContainer.setShouldScroll(shouldScroll);
        pageContainer.syncLines(lines);
        // Unlike local strokes, synced lines move the indicator for both pen and eraser.
        updateIndicator(lines);
    }

    private void updateIndicator(DrawLines lines) {
        // Empty batches leave the indicator alone.
        if (lines.pointCount() == 0) {
            return;
        }
        lastDrawTime = System.currentTimeMillis();
        // Each batch restarts the 2 s hide timer, so the indicator fades 2 s after the last batch.
        hidePanHandler.removeCallbacksAndMessages(null);
        hidePanHandler.sendEmptyMessageDelayed(0, 2000);
        if (lines.isEraser()) {
            // indicator用的是椭圆类型的drawable，所以这里笔迹直径和橡皮擦用相同的size
            GradientDrawable gradientDrawable = getEraserDrawable();
            gradientDrawable.setSize((int) lines.getWidth(), (int) lines.getWidth());
            indicatorView.setImageDrawable(gradientDrawable);
            indicatorView.setImageAlpha(255);
        } else {
            indicatorView.setImageResource(R.drawable.pen);
            indicatorView.setImageAlpha(150);
        }
        // While the current page is busy the indicator stays hidden, though its image and timer
        // have already been updated.
        if (pageContainer.currentPage != null && pageContainer.currentPage.isBusy()) {
            indicatorView.setVisibility(INVISIBLE);
            return;            
        }
        PointF screenPoint;
        int mapPixel = 0;
        PointF[] points = lines.getPoints();       
        // The eraser ring centres on the first point of the batch, and the pen icon sits at the
        // last one. Points are in content coordinates, so the scroll is subtracted. Example:
        // eraser width 40 at (200, 1500) with scrollY 1000 gives margins 180 and 480.
        if (lines.isEraser()) {
            mapPixel = (int) lines.getWidth();
            screenPoint = points[0];
        } else {
            screenPoint = points[points.length - 1];
        }
        FrameLayout.LayoutParams layoutParams = (LayoutParams) indicatorView.getLayoutParams();
        if (lines.isEraser()) {
            layoutParams.leftMargin = (int) screenPoint.x - (int) (lines.getWidth() / 2);
            layoutParams.topMargin = (int) screenPoint.y - (int) (lines.getWidth() / 2) - pageContainer.getScrollY();
            layoutParams.width = (int) lines.getWidth();
            layoutParams.height = (int) lines.getWidth();
        } else {
            //笔画指示器需要显示在笔下面
            layoutParams.leftMargin = (int) screenPoint.x - mapPixel;
            // The icon's bottom-left corner sits on the point, because top is y minus the measured
            // height and mapPixel is 0 on this branch; -2 is WRAP_CONTENT.
            layoutParams.topMargin = (int) screenPoint.y + mapPixel - indicatorView.getMeasuredHeight() - pageContainer.getScrollY();
            layoutParams.width = -2;
            layoutParams.height = -2;
        }
        indicatorView.setLayoutParams(layoutParams);
        indicatorView.setVisibility(VISIBLE);
    }

    /**
     * Used for local strokes from the canvas. Pen batches return early, so local drawing does not
     * move the pen icon.
     */
    private void updateEraserIndicator(DrawLines lines) {
        if (lines.pointCount() == 0) {
            return;
        }
        if (!lines.isEraser()) {
            return;
        }
        hidePanHandler.removeCallbacksAndMessages(null);
        hidePanHandler.sendEmptyMessageDelayed(0, 2000);
        GradientDrawable gradientDrawable = getEraserDrawable();
        gradientDrawable.setSize((int) lines.getWidth(), (int) lines.getWidth());
        indicatorView.setImageDrawable(gradientDrawable);
        if (pageContainer.currentPage != null && pageContainer.currentPage.isBusy()) {
            indicatorView.setVisibility(INVISIBLE);
            return;
        }
        PointF[] points = lines.getPoints();
        PointF point = points[0];
        FrameLayout.LayoutParams layoutParams = (LayoutParams) indicatorView.getLayoutParams();
        layoutParams.leftMargin = (int) point.x - (int) (lines.getWidth() / 2);
        layoutParams.topMargin = (int) point.y - (int) (lines.getWidth() / 2) - pageContainer.getScrollY();
        layoutParams.width = (int) lines.getWidth();
        layoutParams.height = (int) lines.getWidth();
        indicatorView.setLayoutParams(layoutParams);
        indicatorView.setImageAlpha(255);
        indicatorView.setVisibility(VISIBLE);
    }

    private void updateEraserIndicatorAtCenter() {
        // Cancels pending hides without posting a new one, so the preview stays until a stroke
        // restarts the timer or the eraser is switched off.
        hidePanHandler.removeCallbacksAndMessages(null);
        GradientDrawable gradientDrawable = getEraserDrawable();
        gradientDrawable.setSize((int) (paintStore.getEraserPaint().getStrokeWidth()),
                (int) (paintStore.getEraserPaint().getStrokeWidth()));
        indicatorView.setImageDrawable(gradientDrawable);
        if (pageContainer.currentPage != null && pageContainer.currentPage.isBusy()) {
            indicatorView.setVisibility(INVISIBLE);
            return;
        }
        // Centred in the view: 1000x600 with eraser width 40 gives margins 480 and 280. The size
        // is WRAP_CONTENT, so the ring takes the drawable's setSize.
        PointF point = new PointF(getWidth() / 2, getHeight() / 2);
        FrameLayout.LayoutParams layoutParams = (LayoutParams) indicatorView.getLayoutParams();
        layoutParams.leftMargin = (int) point.x - (int) (paintStore.getEraserPaint().getStrokeWidth() / 2);
        layoutParams.topMargin = (int) point.y - (int) (paintStore.getEraserPaint().getStrokeWidth() / 2);
        layoutParams.width = -2;
        layoutParams.height = -2;
        indicatorView.setLayoutParams(layoutParams);
        indicatorView.setImageAlpha(255);
        indicatorView.setVisibility(VISIBLE);
    }

    @Override
    public void resetEraser() {
        floatCanvas.resetEraser();
    }

    public boolean isEraserState() {
        return eraserState;
    }

    @Override
    public void setEraserState(boolean state) {
        // Turning the eraser on shows its preview at the centre, and turning it off posts an
        // immediate fade.
        eraserState = state;
        if (state) {
            updateEraserIndicatorAtCenter();
        } else {
            hidePanHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void setEraserWidthScale(float scale) {
        paintStore.setEraserWidthScale(scale);
        // The preview is refreshed only while erasing.
        if (eraserState) {
            updateEraserIndicatorAtCenter();
        }
    }

    @Override
    public void undo() {
        // Only hides the indicator; no content is changed here.
        hidePanHandler.sendEmptyMessage(0);
    }

    @Override
    public float getEraserWidthScale() {
        return paintStore.getEraserWidthScale();
    }

    public void drawWrappedRect(Rect rect, DataWrap wrap) {
        pageContainer.drawWrap(wrap, rect, rect);
    }

    public void setOnDrawLineListener(OnDrawLineListener listener) {
        drawLineListener = listener;
    }

    public void setOnEraseFinishedListener(OnEraseFinishedListener listener) {
        eraseFinishedListener = listener;
    }

    @Override
    public void setPaintColor(int color) {
        paintStore.getPenPaint().setColor(color);
    }

    @Override
    public int getPaintColor() {
        return paintStore.getPenPaint().getColor();
    }

    @Override
    public void setPaintWidthScale(float scale) {
        paintStore.setPaintWidthScale(scale);
    }

    @Override
    public float getPaintWidthScale() {
        return paintStore.getPaintWidthScale();
    }

    @Override
    public void selectPage(int offset) {
        pageContainer.smoothScrollBy(offset, true);
    }

    @Override
    public void removePage(int offset) {
        pageContainer.jumpToOffset(offset);
    }

    @Override
    public void scrollToPage(int pageIndex) {
        pageContainer.scrollToPage(pageIndex);
    }

    public PageContainer getPageContainer() {
        return pageContainer;
    }

    public Range getVisibleRange() {
        return new Range(pageContainer.getVisibleTop(), pageContainer.getVisibleBottom());
    }

    /**
     * 填充可见区域
     */
    public void fillRange(RangeData rangeData) {
        // X takes the visible top and Y the visible bottom of the page container.
        rangeData.getRange().setX(pageContainer.getVisibleTop());
        rangeData.getRange().setY(pageContainer.getVisibleBottom());
    }

    public boolean hasPendingContent() {
        return pageContainer.isContentReady();
    }

    @Override
    public int getInsertImageYPosition() {
        int yPosition = pageContainer.getValidateContentBottom();
        // A negative bottom is clamped to 0.
        if (yPosition < 0) {
            yPosition = 0;
        }
        return yPosition == 0 ? 0 : yPosition;
    }

    public void resetCanvases() {
        if (floatCanvas != null) {
            floatCanvas.resetPath();
        }
        if (pageContainer != null) {
            pageContainer.clearAllHolders();
        }
    }

    public void clearCache() {
        if (cacheManager != null) {
            cacheManager.clearCache();
        }
    }

    public void setTargetScreenSize(Point point) {
        targetScreenSize = point;
    }

    public void setOnLayoutFinishedListener(OnLayoutFinishedListener listener) {
        layoutFinishedListener = listener;
    }

    private float computeScale(int width, int targetWidth) {
        // The ratio of actual to target width, for example 1280 / 1920 gives about 0.667; a
        // non-positive result falls back to 1.
        float scale = 1f * width / targetWidth;
        if (scale <= 0) {
            scale = 1;
        }
        return scale;
    }

    private static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public interface OnLayoutFinishedListener {
        void onLayoutFinished(float scale);
    }


    /**
     * Static, with a weak reference, so queued messages do not hold on to the indicator; any
     * message, whatever its what value, fades it.
     */
    private static class HidePanHandler extends Handler {

        private WeakReference<ImageView> viewRef;

        public HidePanHandler(ImageView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            final ImageView view = viewRef.get();
            // Nothing to do once the view is gone or already hidden.
            if (view == null || view.getVisibility() != VISIBLE) {
                return;
            }
            Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.alpha_out);
            // A 300 ms fade runs, then the view is marked invisible.
            anim.setDuration(300);
            view.startAnimation(anim);
            view.setVisibility(INVISIBLE);
        }
    }
}
