/*
 * Hosts a paged drawing surface made of a PageContainer with the page content, a FloatCanvas that
 * turns single-finger touches into strokes, and a cursor ImageView for the pen or eraser; an
 * optional attach view, while set, sits on top and takes the touch stream. The container, canvas
 * and cursor are added by a one-shot layout callback on the first landscape layout with a positive
 * width. Local strokes go from FloatCanvas to onLinesReady, which styles them from the PaintStore
 * and pushes them to the pages; strokes from elsewhere enter through syncLines. A delayed message
 * fades the cursor two seconds after the last line it showed.
 */
package com.allalix.fudao.palette;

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
import com.allalix.fudao.palette.element.ElementGroup;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function0;

public class DrawPlate extends FrameLayout implements EraserEnable, Palette, Syncable {

    static Handler uiHandler = new Handler();

    public static final int DRAW_MODE_PEN = 1;
    public static final int DRAW_MODE_ERASER = 2;
    public static final float DEFAULT_ERASER_WIDTH = 30f;
    private static final int MIN_SIZE = 3;

    private PageContainer pageContainer;
    private int pageCount;
    private ImageView penImage;

    /**
     * Set by any touch that reaches the stroke canvas and by syncDrawData, addImage, addBlankRect
     * and syncLines; read by isDrawn.
     */
    private boolean hasDrawn = false;
    private boolean shouldRecord;
    /**
     * When false, single-finger touches are consumed and dropped, while multi-finger touches still
     * reach the page container.
     */
    private boolean canWrite = true;
    private FloatCanvas floatCanvas;
    private ElementGroup elementGroup;
    /**
     * Edge markers set by clampEventToBounds: -1 means no exit is pending; 1 or height - 1 records
     * an exit through the top or bottom edge. edgeXFlag works the same way for the left and right
     * edges.
     */
    private float edgeYFlag = -1;
    private float edgeXFlag = -1;
    /**
     * While non-null, this view is drawn over the pages and dispatchTouchEvent hands it every
     * event; see setAttachView and saveAllPages.
     */
    private View attachView;

    /**
     * Null until initPenView runs in the first landscape layout; setEraserState, clearPages and
     * the cursor helpers dereference it.
     */
    private HidePanHandler hidePanHandler;
    /**
     * Built lazily by getEraserDrawable and reused for every eraser cursor, resized at each use.
     */
    private GradientDrawable eraserDrawable;
    private boolean isEraserMode;
    private long lastDrawTime;
    private OnDrawLineListener drawLineListener;
    private OnEraseFinishedListener eraseFinishedListener;

    private CacheManager cacheManager;
    private PaintStore paintStore;
    /**
     * Pushed to the page container at each syncLines call.
     */
    private boolean shouldScroll = true;

    /**
     * Size the pages are scaled to fit; it must be set before the first landscape layout, because
     * the layout callback reads its x and y.
     */
    private Point targetScreenSize;
    private OnLayoutFinishedListener layoutFinishedListener;

    /**
     * Receives the page scale once, after the layout callback has added the pages, canvas and
     * cursor.
     */
    public interface OnLayoutFinishedListener {
        void onLayoutFinished(float scale);
    }


    @Override
    public void setDebug(boolean debug) {
        Logger.enabled = debug;
    }

    @Override
    public void setCacheDir(String cacheDir) {
        cacheManager.setCacheDir(cacheDir);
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
    public void refreshPages() {
        if (pageContainer != null) {
            pageContainer.refreshPages();
        }
    }

    /**
     * Only detaches the overlay view: removing it and clearing the reference sends touches back to
     * the drawing path in dispatchTouchEvent.
     */
    @Override
    public void saveAllPages() {
        if (attachView != null) {
            removeView(attachView);
        }
        attachView = null;
    }

    /**
     * True only after the first landscape layout, since penImage is created in initPenView while
     * the other two are built in the constructor.
     */
    private boolean isInitialized() {
        return pageContainer != null && floatCanvas != null && penImage != null;
    }


    /**
     * Fades out the cursor when a message arrives; the ImageView is held weakly so pending delayed
     * messages do not keep it alive.
     */
    private static class HidePanHandler extends Handler {
        private WeakReference<ImageView> viewWeakReference;

        public HidePanHandler(ImageView view) {
            viewWeakReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            ImageView pen = viewWeakReference.get();
            if (pen == null) {
                return;
            }
            // An already hidden cursor is left alone, so repeated hide messages do not replay the
            // fade.
            if (pen.getVisibility() != VISIBLE) {
                return;
            }
            Animation animation = AnimationUtils.loadAnimation(pen.getContext(), R.anim.alpha_out);
            animation.setDuration(300L);
            pen.startAnimation(animation);
            // Setting INVISIBLE right after starting the animation still shows the 300 ms fade,
            // because a parent keeps drawing a child that has a running animation.
            pen.setVisibility(INVISIBLE);
        }
    }

    /**
     * Renders the whole view into a pooled bitmap of the clip's size, shifted so the clip's
     * top-left lands at (0, 0): a clip of (100, 200, 400, 500) gives a 300 by 300 bitmap drawn
     * with translate(-100, -200). A null or empty clip yields null.
     */
    @Override
    public Bitmap createBitmap(Rect clip, Bitmap.Config config) {
        if (clip == null || clip.isEmpty()) {
            return null;
        }
        // The cursor is hidden so it does not appear in the capture, and the page footer is left
        // out only while drawing.
        penImage.setVisibility(INVISIBLE);
        pageContainer.setNeedDrawFooter(false);
        Bitmap bitmap = PaletteBitmapPool.getBitmap(clip.width(), clip.height(), config);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-clip.left, -clip.top);
        this.draw(canvas);
        pageContainer.setNeedDrawFooter(true);
        return bitmap;
    }

    public void setNeedDrawPathContent(boolean draw) {
        pageContainer.setNeedDrawPathContent(draw);
    }

    public void setNeedDrawBitmapContent(boolean draw) {
        pageContainer.setNeedDrawBitmapContent(draw);
    }


    /**
     * Returns a copy, so callers may change it without touching the container's rect; null when
     * the container has none.
     */
    public Rect getLastImageRect() {
        Rect imageRect = pageContainer.getLastImageRect();
        if (imageRect != null) {
            return new Rect(imageRect);
        }
        return null;
    }

    public boolean isDrawn() {
        return hasDrawn;
    }

    /**
     * Reads the page count and record flag from XML attributes; pageCount must be known before the
     * constructor builds the PageContainer. Defaults are 0 pages and no recording.
     */
    private void readStyleable(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DrawPlate);
        pageCount = typedArray.getInt(R.styleable.DrawPlate_page_count, 0);
        shouldRecord = typedArray.getBoolean(R.styleable.DrawPlate_should_record, false);
        typedArray.getInt(R.styleable.DrawPlate_draw_mode, DRAW_MODE_PEN);
        typedArray.recycle();
    }

    /**
     * Adds the cursor as the last child so it is drawn above the page container and float canvas
     * added just before it; an existing cursor is removed and re-added rather than recreated. Each
     * call binds a fresh HidePanHandler to it.
     */
    private void initPenView() {
        if (penImage != null) {
            removeView(penImage);
        }
        if (penImage == null) {
            penImage = new ImageView(getContext());
            penImage.setImageResource(R.drawable.pen);
            // The pen cursor uses alpha 150 of 255; the eraser cursor switches to full opacity.
            penImage.setImageAlpha(150);
        }
        addView(penImage, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        penImage.setVisibility(INVISIBLE);
        hidePanHandler = new HidePanHandler(penImage);
    }

    /**
     * Builds the shared state the children need (element group, cache manager, paint store, page
     * container, float canvas) but adds no children; that waits for the layout callback below,
     * because page size depends on the measured width.
     */
    public DrawPlate(Context context, AttributeSet attrs) {
        super(context, attrs);

        readStyleable(attrs);
        elementGroup = new ElementGroup();
        cacheManager = new CacheManager();
        paintStore = new PaintStore();
        pageContainer = new PageContainer(getContext(), pageCount, cacheManager, paintStore);
        floatCanvas = new FloatCanvas(getContext());
        // Invoked for each batch of points from a move event: the batch is styled by the current
        // mode, merged into the pages and used to move the eraser cursor, and only then, with its
        // range set to the visible span, passed to the outside listener.
        floatCanvas.setDrawLineListener(new LineDrawHelper.OnDrawLineListenerAdapter() {

            @Override
            public void onLinesReady(DrawLines lines) {
                super.onLinesReady(lines);
                // Eraser batches take only the eraser width and flag; pen batches take the pen
                // color and width. Both are read per batch, so a paint change mid-stroke applies
                // from the next batch on.
                if (isEraserMode) {
                    lines.setWidth(paintStore.getEraserPaint().getStrokeWidth());
                    lines.setEraser(true);
                } else {
                    lines.setColor(paintStore.getPenPaint().getColor());
                    lines.setWidth(paintStore.getPenPaint().getStrokeWidth());
                }

                pageContainer.syncLines(lines);

                // Does nothing for pen batches, so local pen strokes never move the cursor; only
                // strokes arriving through syncLines do.
                moveCursorForEraser(lines);

                if (drawLineListener != null) {
                    // The range is stamped only when a listener exists to receive the batch.
                    updateRange(lines);
                    drawLineListener.onDrawLine(lines);
                }
            }

            // Reports the area of a finished eraser stroke with its float bounds truncated to
            // ints; bounds from 10.2 to 10.8 wide become left = right = 10, an empty rect, and are
            // not reported.
            @Override
            public void onPathCompleted(Path path) {
                super.onPathCompleted(path);
                if (eraseFinishedListener != null && isEraserMode) {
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
        // Waits for a landscape layout with a positive width. Example: width 960 with a 1920 by
        // 1080 target gives scale 0.5 and a page height of (int) (1080 * 0.5) = 540.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final int viewWidth = getWidth();
                if (isPortrait(getContext()) || viewWidth <= 0) {
                    return;
                }
                // Unregistered before any work so a later layout pass, such as after a rotation,
                // does not add the children a second time.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                float scale = calcScale(viewWidth, targetScreenSize.x);
                int targetHeight = (int) (targetScreenSize.y * scale);
                pageContainer.initPages(viewWidth, targetHeight, getWidth(), getHeight(), 0);
                // Both children get the measured width and full height; the cursor is added after
                // them so it draws on top.
                addView(pageContainer, viewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                addView(floatCanvas, viewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                initPenView();
                paintStore.setScale(scale);
                if (layoutFinishedListener != null) {
                    layoutFinishedListener.onLayoutFinished(scale);
                }
            }
        });
    }

    private static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }


    /**
     * Oval outline with a 1 dp stroke converted to pixels by the display density, e.g. 3 px at
     * density 3.0; each caller sets its size.
     */
    private GradientDrawable getEraserDrawable() {
        if (eraserDrawable == null) {
            eraserDrawable = new GradientDrawable();
            eraserDrawable.setShape(GradientDrawable.OVAL);
            eraserDrawable.setStroke((int) (getResources().getDisplayMetrics().density * 1), getResources().getColor(R.color.c24));
        }
        return eraserDrawable;
    }

    public PaintStore getPaintStore() {
        return paintStore;
    }

    /**
     * Routes every touch: the overlay view, if any, gets it; more than one pointer goes to the
     * page container; otherwise the edge logic may drop or rewrite the event before it reaches the
     * float canvas. Dropped events still return true so the gesture keeps coming to this view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs before any routing, so pointer-down and pointer-up bookkeeping happens even when
        // the attach view or the multi-pointer path takes the event.
        handleMultiPointer(event);

        if (attachView != null) {
            return attachView.dispatchTouchEvent(event);
        }

        if (event.getPointerCount() > 1) {
            return pageContainer.dispatchTouchEvent(event);
        }

        // When canWrite is false handleEdgeTouch is skipped, so edge markers keep their values;
        // events handleEdgeTouch rejects are swallowed.
        if (!canWrite || !handleEdgeTouch(event)) {
            return true;
        }

        //边界标识
        clampEventToBounds(event);

        // Marked as drawn even if the float canvas later treats the touch as an element click.
        hasDrawn = true;
        // Auto-scroll is held off while a finger is down or moving and released on any other
        // action, including the up produced by clamping.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE) {
            pageContainer.setSuppressAutoScroll(true);
        } else {
            pageContainer.setSuppressAutoScroll(false);
        }
        return floatCanvas.dispatchTouchEvent(event);
    }

    /**
     * Only the first two pointers matter: through 1 - actionIndex, lifting pointer 0 restarts the
     * stroke at pointer 1's position and lifting pointer 1 restarts it at pointer 0's.
     */
    private void handleMultiPointer(MotionEvent event) {
        int actionIndex = event.getActionIndex();
        if (actionIndex == 1 && event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            //第二个手指按下：记录滚动位置并清除当前路径
            pageContainer.setLastScrollY(event.getY());
            floatCanvas.clearPath();
        } else if (actionIndex < 2 && event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            //一个手指抬起：从另一个手指的位置重新开始笔画
            floatCanvas.startStrokeAt(event.getX(1 - actionIndex), event.getY(1 - actionIndex));
        }
    }

    /**
     * Pulls an out-of-view point back just inside and turns the event into an up, ending the
     * stroke at the edge; the marker records the edge. Example with width 1000: x = -5 becomes x =
     * 1 with edgeXFlag = 1, and x = 1003 becomes x = 999 with edgeXFlag = 999.
     */
    private void clampEventToBounds(MotionEvent event) {
        float x, y;
        x = event.getX();
        y = event.getY();
        if (x <= 0) {
            edgeXFlag = 1;
            x = 1;
        } else if (x >= getWidth()) {
            x = getWidth() - 1;
            edgeXFlag = x;
        }
        if (y <= 0) {
            edgeYFlag = 1;
            y = 1;
        } else if (y >= getHeight()) {
            y = getHeight() - 1;
            edgeYFlag = y;
        }
        // Checked after both axes, so a corner exit sets both markers and still yields a single up
        // event.
        if (edgeXFlag != -1 || edgeYFlag != -1) {
            event.setLocation(x, y);
            event.setAction(MotionEvent.ACTION_UP);
        }
    }

    /**
     * Decides what happens after the finger left the view. With no marker at an edge value,
     * everything passes. Otherwise an up clears the markers and is dropped, an event still outside
     * on the marked axis is dropped, and one back inside becomes a down pinned to that edge,
     * starting a new stroke. Example with width 1000 and edgeXFlag = 1: a move at x = -3 is
     * dropped, a move at (20, 400) becomes a down at (1, 400).
     */
    private boolean handleEdgeTouch(MotionEvent event) {
        final float x, y;
        x = event.getX();
        y = event.getY();
        int maxX = getWidth() - 1;
        int maxY = getHeight() - 1;
        if (edgeXFlag != 1 && edgeXFlag != maxX && edgeYFlag != 1 && edgeYFlag != maxY) {
            return true;
        }
        //抬起时清除边界标识，不再处理该事件
        if (event.getAction() == MotionEvent.ACTION_UP) {
            edgeXFlag = -1;
            edgeYFlag = -1;
            return false;
        }
        float changedX;
        if (edgeXFlag == 1 && x > 0) {
            changedX = 1;
        } else if (edgeXFlag == maxX && x < getWidth()) {
            changedX = maxX;
        } else if (edgeXFlag == 1 || edgeXFlag == maxX) {
            return false;
        } else {
            changedX = x;
        }
        float changedY;
        if (edgeYFlag == 1 && y > 0) {
            changedY = 1;
        } else if (edgeYFlag == maxY && y < getHeight()) {
            changedY = maxY;
        } else if (edgeYFlag == 1 || edgeYFlag == maxY) {
            return false;
        } else {
            changedY = y;
        }
        // Markers are cleared before the rewrite so the next event passes the first check.
        edgeXFlag = -1;
        edgeYFlag = -1;
        event.setAction(MotionEvent.ACTION_DOWN);
        event.setLocation(changedX, changedY);
        return true;
    }


    public void setCanWrite(boolean canWrite) {
        this.canWrite = canWrite;
    }

    @Override
    public View getAttachView() {
        return attachView;
    }

    /**
     * Requires a non-null view and a completed first layout, throwing IllegalArgumentException or
     * IllegalStateException otherwise; setting the same view again does nothing. Any previous
     * overlay is removed first, and the new one is added last so it covers the pages.
     */
    @Override
    public void setAttachView(final View attachView) {
        if (attachView == null) {
            throw new IllegalArgumentException("attachView can not be null");
        }
        if (!isInitialized()) {
            throw new IllegalStateException("palette is not initialized yet.");
        }
        if (attachView == this.attachView) {
            return;
        }
        saveAllPages();
        // Gives the overlay the full current bounds before the next layout pass.
        attachView.layout(0, 0, getWidth(), getHeight());
        addView(attachView);
        this.attachView = attachView;
    }

    @Override
    public void runOnPages(Function0 runnable) {
        pageContainer.doWhenContentReady(runnable);
    }

    @Override
    public boolean hasPageContent(int page) {
        return pageContainer.isWithinBounds(page);
    }

    @Override
    public Boolean getDrawPageTrail() {
        return pageContainer.getDrawPageTrail();
    }

    @Override
    public void setDrawPageTrail(Boolean drawPageTrail) {
        pageContainer.setDrawPageTrail(drawPageTrail);
    }

    /**
     * Takes two captures of the same rect: RGB_565 with path content off and ARGB_8888 with bitmap
     * content off. Each flag is restored right after its own capture, so each image leaves out
     * exactly one layer and both flags end on. Returns {rgb565, argb8888}.
     */
    public Bitmap[] captureBothConfigs(Rect rect, boolean scrollPage) {
        setNeedDrawPathContent(false);
        final Bitmap bm565 = captureWithScroll(rect, scrollPage, Bitmap.Config.RGB_565);
        setNeedDrawPathContent(true);
        setNeedDrawBitmapContent(false);
        final Bitmap bm8888 = captureWithScroll(rect, scrollPage, Bitmap.Config.ARGB_8888);
        setNeedDrawBitmapContent(true);
        return new Bitmap[]{bm565, bm8888};
    }

    public Bitmap captureRgb565(Rect rect, boolean scrollPage) {
        return captureWithScroll(rect, scrollPage, Bitmap.Config.RGB_565);
    }

    /**
     * With scrollPage false, rect is in content coordinates: the container scrolls to rect.top and
     * the rect is shifted up by the resulting scroll, so top 1500 with a resulting scroll of 1500
     * captures from view y 0. With scrollPage true, rect goes to createBitmap unchanged, as view
     * coordinates.
     */
    private Bitmap captureWithScroll(Rect rect, boolean scrollPage, Bitmap.Config config) {
        // Copied so the caller's rect is never offset.
        Rect pageRect = new Rect(rect);
        if (!scrollPage) {
            pageContainer.scrollToOffset(rect.top);
            pageRect = new Rect(rect);
            pageRect.offset(0, -pageContainer.getScrollY());
        }
        return createBitmap(pageRect, config);
    }

    @Override
    public int getPageScrollY() {
        return pageContainer.getScrollY();
    }


    @Override
    public void syncDrawData(DataWrap dataWrap, Rect range, Rect visibleRect) {
        hasDrawn = true;
        pageContainer.syncDrawData(dataWrap, range, visibleRect);
    }

    public void setScrollEnabled(boolean enabled) {
        shouldScroll = enabled;
    }

    /**
     * Wraps the image bitmap for the pages with the image rect as both range and visible rect; the
     * wrap's visible flag follows the image's selected state.
     */
    public void addImage(DrawImage image) {
        hasDrawn = true;
        DataWrap dataWrap = new DataWrap(image.getBitmap());
        dataWrap.setVisible(image.isSelected());
        Rect range = image.getRect();
        pageContainer.syncDrawData(dataWrap, range, range);
    }

    /**
     * Adds a bitmap-less entry marked selected, again using range for both rects.
     */
    public void addBlankRect(Rect range) {
        hasDrawn = true;
        DataWrap dataWrap = new DataWrap();
        dataWrap.setSelected(true);
        pageContainer.syncDrawData(dataWrap, range, range);
    }

    /**
     * Entry for strokes that did not come from local touch: the scroll setting is pushed first,
     * then the lines are merged and the cursor is moved to them.
     */
    @Override
    public void syncLines(DrawLines lines) {
        hasDrawn = true;
        pageContainer.setShouldScroll(shouldScroll);
        pageContainer.syncLines(lines);
        showCursorForLines(lines);
    }

    /**
     * Moves the cursor to a batch and restarts the two-second hide timer, removing pending hide
     * messages so only the latest one fires. An eraser batch shows an oval of the stroke width
     * centered on its first point; a pen batch shows the pen icon with its bottom-left corner on
     * the last point. Content y becomes view y by subtracting the page scroll. The cursor is
     * hidden instead when the current page reports the pen hidden.
     */
    private void showCursorForLines(DrawLines lines) {
        // Empty batches are ignored, which also keeps the points array below from being indexed
        // when empty.
        if (lines.pointCount() == 0) {
            return;
        }
        lastDrawTime = System.currentTimeMillis();
        hidePanHandler.removeCallbacksAndMessages(null);
        hidePanHandler.sendEmptyMessageDelayed(0, 2000);
        if (lines.getEraser()) {
            GradientDrawable drawable = getEraserDrawable();
            drawable.setSize((int) lines.getWidth(), (int) lines.getWidth());
            penImage.setImageDrawable(drawable);
            penImage.setImageAlpha(255);
        } else {
            penImage.setImageResource(R.drawable.pen);
            penImage.setImageAlpha(150);
        }
        if (pageContainer.currentPage == null || !pageContainer.currentPage.isPenHidden()) {
            PointF[] points = lines.getPoints();
            PointF touchPoint;
            int yOffset = 0;
            if (lines.getEraser()) {
                yOffset = (int) lines.getWidth();
                touchPoint = points[0];
            } else {
                touchPoint = points[points.length - 1];
            }
            FrameLayout.LayoutParams params = (LayoutParams) penImage.getLayoutParams();
            if (lines.getEraser()) {
                // Example: width 30 at content point (200, 900) with scroll 500 gives margins 185
                // and 385 and a 30 by 30 box.
                params.leftMargin = (int) touchPoint.x - (int) (lines.getWidth() / 2f);
                params.topMargin = (int) touchPoint.y - (int) (lines.getWidth() / 2f) - pageContainer.getScrollY();
                params.width = (int) lines.getWidth();
                params.height = (int) lines.getWidth();
            } else {
                // Example: point (200, 900), scroll 500 and a 64 px tall icon give margins 200 and
                // 336, putting the icon's bottom-left on the point; the last measured height is
                // used, which is 0 before any measure.
                params.leftMargin = (int) touchPoint.x - yOffset;
                params.topMargin = (int) touchPoint.y + yOffset - penImage.getMeasuredHeight() - pageContainer.getScrollY();
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            penImage.setLayoutParams(params);
            penImage.setVisibility(VISIBLE);
        } else {
            penImage.setVisibility(INVISIBLE);
        }
    }


    /**
     * Eraser-only variant used by the local drawing callback: same placement and two-second hide
     * timer as the eraser branch of showCursorForLines, centered on the batch's first point; pen
     * batches return without touching the cursor.
     */
    private void moveCursorForEraser(DrawLines lines) {
        if (lines.pointCount() == 0) {
            return;
        }
        if (!lines.getEraser()) {
            return;
        }
        hidePanHandler.removeCallbacksAndMessages(null);
        hidePanHandler.sendEmptyMessageDelayed(0, 2000);
        GradientDrawable drawable = getEraserDrawable();
        drawable.setSize((int) lines.getWidth(), (int) lines.getWidth());
        penImage.setImageDrawable(drawable);
        if (pageContainer.currentPage == null || !pageContainer.currentPage.isPenHidden()) {
            PointF[] points = lines.getPoints();
            PointF touchPoint = points[0];
            LayoutParams params = (LayoutParams) penImage.getLayoutParams();
            params.leftMargin = (int) touchPoint.x - (int) (lines.getWidth() / 2f);
            params.topMargin = (int) touchPoint.y - (int) (lines.getWidth() / 2f) - pageContainer.getScrollY();
            params.width = (int) lines.getWidth();
            params.height = (int) lines.getWidth();
            penImage.setLayoutParams(params);
            penImage.setImageAlpha(255);
            penImage.setVisibility(VISIBLE);
        } else {
            penImage.setVisibility(INVISIBLE);
        }
    }

    /**
     * Shows the eraser outline at the view center with the current eraser width; a 1600 by 900
     * view and width 30 give margins 785 and 435. No scroll is subtracted since the center is
     * already in view coordinates. Pending hides are cancelled and none is scheduled, so the
     * cursor stays until a later hide.
     */
    private void showEraserCursorAtCenter() {
        hidePanHandler.removeCallbacksAndMessages(null);
        GradientDrawable drawable = getEraserDrawable();
        drawable.setSize((int) paintStore.getEraserPaint().getStrokeWidth(), (int) paintStore.getEraserPaint().getStrokeWidth());
        penImage.setImageDrawable(drawable);
        if (pageContainer.currentPage == null || !pageContainer.currentPage.isPenHidden()) {
            PointF touchPoint = new PointF(getWidth() / 2, getHeight() / 2);
            LayoutParams params = (LayoutParams) penImage.getLayoutParams();
            params.leftMargin = (int) touchPoint.x - (int) (paintStore.getEraserPaint().getStrokeWidth() / 2f);
            params.topMargin = (int) touchPoint.y - (int) (paintStore.getEraserPaint().getStrokeWidth() / 2f);
            // Wrapping the drawable, whose size was just set, makes the box match the eraser
            // width.
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            penImage.setLayoutParams(params);
            penImage.setImageAlpha(255);
            penImage.setVisibility(VISIBLE);
        } else {
            penImage.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void clearCanvas() {
        floatCanvas.clearCanvas();
    }

    public boolean isEraserEnabled() {
        return isEraserMode;
    }

    /**
     * Turning eraser mode on shows the outline at the center; turning it off sends an immediate
     * hide, which fades the cursor if visible. Later batches read the mode in onLinesReady.
     */
    @Override
    public void setEraserState(boolean eraser) {
        isEraserMode = eraser;
        if (eraser) {
            showEraserCursorAtCenter();
        } else {
            hidePanHandler.sendEmptyMessage(0);
        }
    }

    /**
     * The center preview is refreshed only in eraser mode, so a width change is visible at once.
     */
    @Override
    public void setEraserWidthScale(float widthScale) {
        paintStore.setEraserWidthScale(widthScale);
        if (isEraserMode) {
            showEraserCursorAtCenter();
        }
    }

    /**
     * Here this only hides the cursor at once.
     */
    @Override
    public void clearPages() {
        hidePanHandler.sendEmptyMessage(0);
    }

    @Override
    public float getEraserWidthScale() {
        return paintStore.getEraserWidthScale();
    }

    /**
     * Goes through addDataHolder rather than syncDrawData and does not set hasDrawn; rect serves
     * as both range and visible rect.
     */
    public void appendData(Rect rect, DataWrap dataWrap) {
        pageContainer.addDataHolder(dataWrap, rect, rect);
    }

    public void setOnDrawLineListener(OnDrawLineListener mOnDrawLineListener) {
        this.drawLineListener = mOnDrawLineListener;
    }

    public void setOnEraseFinishedListener(OnEraseFinishedListener erasFinishedListener) {
        this.eraseFinishedListener = erasFinishedListener;
    }


    @Override
    public void setPaintColor(int paintColor) {
        paintStore.getPenPaint().setColor(paintColor);
    }

    @Override
    public int getPaintColor() {
        return paintStore.getPenPaint().getColor();
    }


    @Override
    public void setPaintWidthScale(float widthScale) {
        paintStore.setPaintWidthScale(widthScale);
    }

    @Override
    public float getPaintWidthScale() {
        return paintStore.getPaintWidthScale();
    }


    @Override
    public int getPageHeight() {
        return pageContainer.getPageHeight();
    }

    @Override
    public Page getPage(int pageNum) {
        return pageContainer.getPageView(pageNum);
    }

    @Override
    public int getPageCount() {
        return pageContainer.getChildCount();
    }

    @Override
    public boolean isPageLoaded(int page) {
        return pageContainer.isLastSlice(page);
    }

    @Override
    public void removePage(int page) {
        pageContainer.scrollByDelta(page, true);
    }

    @Override
    public int getPageTop(int pageNum) {
        return pageContainer.getPageIndex(pageNum);
    }

    @Override
    public void markPageDirty(int pageNum) {
        pageContainer.scrollToOffset(pageNum);
    }

    @Override
    public void selectPage(int page) {
        pageContainer.scrollToPage(page);
    }


    public PageContainer getPageContainer() {
        return pageContainer;
    }

    /**
     * Drops pending hide messages so no fade runs against a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (hidePanHandler != null) {
            hidePanHandler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

    public Range getVisibleRange() {
        return new Range(pageContainer.getVisibleTop(), pageContainer.getVisibleBottom());
    }

    /**
     * Writes the visible top and bottom into the given object's range in place; the local drawing
     * callback uses it to stamp each batch.
     */
    public void updateRange(RangeData rangeData) {
        rangeData.getRange().setStart(pageContainer.getVisibleTop());
        rangeData.getRange().setEnd(pageContainer.getVisibleBottom());
    }


    public boolean isScrollable() {
        return pageContainer.isContentReady();
    }

    /**
     * Clamps the container's content bottom at 0: -20 gives 0, 350 gives 350.
     */
    @Override
    public int getInsertImageYPosition() {
        int bottom = pageContainer.getValidateContentBottom();
        if (bottom < 0) {
            bottom = 0;
        }
        if (bottom == 0) {
            return 0;
        } else {
            return bottom;
        }
    }

    /**
     * Clears the in-progress stroke path and recycles the pages, skipping either step whose field
     * is null.
     */
    public void release() {
        if (floatCanvas != null) {
            floatCanvas.resetPath();
        }
        if (pageContainer != null) {
            pageContainer.recycle();
        }
    }

    public void clearCache() {
        if (cacheManager != null) {
            cacheManager.clearCache();
        }
    }

    public void setTargetScreenSize(Point targetScreenSize) {
        this.targetScreenSize = targetScreenSize;
    }

    /**
     * Ratio of view width to target width, e.g. 960 / 1920 = 0.5; a result of 0 or below, as from
     * a negative target width, falls back to 1.
     */
    private float calcScale(int viewWidth, int targetScreenWidth) {
        float scale = viewWidth * 1.0f / targetScreenWidth;
        if (scale <= 0) {
            scale = 1.0f;
        }
        return scale;
    }

    public void setOnLayoutFinishedListener(OnLayoutFinishedListener layoutFinishedListener) {
        this.layoutFinishedListener = layoutFinishedListener;
    }
}
