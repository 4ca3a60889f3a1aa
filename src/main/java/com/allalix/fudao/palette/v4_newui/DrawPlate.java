/*
 * Hosts a handwriting board made of three stacked children: a scrolling page container at the
 * bottom, a transparent touch canvas above it, and a small pen or eraser indicator image on top.
 * Single-finger touches go to the canvas, which turns strokes into line batches. Multi-finger
 * touches go to the page container so the pages scroll. Each local batch gets its colour and width
 * from the shared paint store, is drawn into the pages and is then reported to the listener. The
 * children are added and pages sized only on the first landscape layout with a non-zero width, so
 * setTargetScreenSize must be called before that. Captures hide the indicator and footer and
 * render this view into a pooled bitmap.
 */
package com.allalix.fudao.palette.v4_newui;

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
import com.allalix.fudao.palette.v4.R;
import com.allalix.fudao.palette.v4_newui.element.ElementGroup;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function0;

public class DrawPlate extends FrameLayout implements Palette, Syncable, EraserEnable {

    public static final int DRAW_MODE_DEFAULT = 1;
    public static final int DRAW_MODE_SECONDARY = 2;
    @SuppressWarnings("unused")
    private static final int DRAW_MODE_TERTIARY = 3;
    public static final float DEFAULT_STROKE_WIDTH = 30f;

    /**
     * Read from the page_count attribute (default 0) and handed to the page container when it is
     * constructed.
     */
    private int pageCount;
    private boolean shouldRecord;

    private FloatCanvas floatCanvas;
    private PageContainer pageContainer;
    private ElementGroup elementGroup;
    private CacheManager cacheManager;

    private GradientDrawable eraserDrawable;
    private ImageView penImage;
    static Handler uiHandler = new Handler();
    /**
     * Set to true by any stroke, synced line, image, placeholder or synced data, and never reset
     * in this class; isDrawn reports it.
     */
    private boolean drawn = false;
    private PaintStore paintStore;
    private long lastDrawTime;
    /**
     * Created in initPenIndicator during the first landscape layout and null before that, so
     * indicator methods only work once layout setup has run.
     */
    private HidePanHandler hidePanHandler;
    /**
     * When false, single-finger touches are swallowed without drawing, while multi-finger
     * scrolling still works.
     */
    private boolean canWrite = true;
    /**
     * Decides whether locally drawn batches are tagged as eraser strokes, and controls whether the
     * centred eraser indicator is shown.
     */
    private boolean eraserState;
    /**
     * While non-null, this view receives every touch event in place of the canvas and pages.
     */
    private View attachView;
    private OnDrawLineListener drawLineListener;
    private OnEraseFinishedListener eraseFinishedListener;

    /**
     * edgeX and edgeY are -1 when no stroke has been cut at a border; otherwise they hold 1 or
     * size minus 1 for the border the finger crossed, and clampEdgeTouch uses them to restart the
     * stroke.
     */
    private float edgeY = -1;
    private float edgeX = -1;
    private OnLayoutFinishedListener onLayoutFinishedListener;
    /**
     * Pushed into the page container before every synced batch of lines.
     */
    private boolean shouldScroll = true;
    /**
     * Reference screen size whose aspect ratio fixes the page height; it is read in the layout
     * listener, so it must be set before that runs.
     */
    private Point targetScreenSize;

    public DrawPlate(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        this.elementGroup = new ElementGroup();
        this.cacheManager = new CacheManager();
        this.paintStore = new PaintStore();
        this.pageContainer = new PageContainer(getContext(), pageCount, cacheManager, paintStore);
        this.floatCanvas = new FloatCanvas(getContext());

        // Runs for each batch of lines produced by the touch canvas and fills in the paint values
        // the canvas does not know about.
        floatCanvas.setDrawLineListener(new LineDrawHelper.OnDrawLineListenerAdapter() {
            @Override
            public void onLinesDrawn(DrawLines lines) {
                super.onLinesDrawn(lines);
                // Eraser batches take the eraser stroke width and the eraser flag but keep
                // whatever colour they already had; pen batches take both colour and width from
                // the pen paint.
                if (DrawPlate.this.eraserState) {
                    lines.setWidth(paintStore.getEraserPaint().getStrokeWidth());
                    lines.setEraser(true);
                } else {
                    lines.setColor(paintStore.getPenPaint().getColor());
                    lines.setWidth(paintStore.getPenPaint().getStrokeWidth());
                }

                // The lines are drawn into the pages first, then the eraser indicator is moved;
                // the external listener is only called when one is set.
                pageContainer.syncLines(lines);
                showEraserForLine(lines);

                if (drawLineListener != null) {
                    // Writes the current visible top and bottom into the batch, so the listener
                    // receives the viewport as it was at draw time.
                    applyVisibleRange(lines);
                    drawLineListener.onLinesDrawn(lines);
                }
            }

            @Override
            public void onPathFinished(Path path) {
                super.onPathFinished(path);
                // Reports the area of a finished eraser path: exact bounds are truncated to ints,
                // and an empty rect is dropped. For example, bounds (10.7, 20.2, 10.9, 30) become
                // Rect(10, 20, 10, 30), which has zero width and is not reported.
                if (eraseFinishedListener != null && DrawPlate.this.eraserState) {
                    RectF rect = new RectF();
                    path.computeBounds(rect, true);
                    Rect bottomRect = new Rect((int) rect.left, (int) rect.top,
                            (int) rect.right, (int) rect.bottom);
                    if (!bottomRect.isEmpty()) {
                        eraseFinishedListener.onEraseFinished(bottomRect);
                    }
                }
            }
        });

        floatCanvas.setElementGroup(this.elementGroup);

        // Layout setup is deferred until the view has a real width in landscape, and the listener
        // removes itself so the setup runs only once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = getWidth();
                // In portrait, or before the first measure, the listener stays registered and
                // waits for a later layout pass.
                if (isPortrait(getContext()) || width <= 0) {
                    // we are not ready yet.
                    return;
                }

                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Page height keeps the target screen's aspect at this view's width. For example,
                // a width of 1920 and a target of 1280x800 give scale 1.5 and pageHeight 1200.
                float scale = calcScale(width, targetScreenSize.x);
                int pageHeight =  (int) (targetScreenSize.y * scale);
                pageContainer.resetPages(width, pageHeight, getWidth(), getHeight(), 0);
                // The order of addView sets the z-order: the pages go below and the canvas goes
                // above them, and initPenIndicator then adds the indicator on top.
                addView(pageContainer, width, LayoutParams.MATCH_PARENT);
                addView(floatCanvas, width, LayoutParams.MATCH_PARENT);
                initPenIndicator();
                paintStore.setScale(scale);

                if (onLayoutFinishedListener != null) {
                    onLayoutFinishedListener.onLayoutFinished(scale);
                }
            }
        });
    }

    @Override
    public Boolean getDrawPageTrail() {
        return pageContainer.getDrawPageTrail();
    }

    /**
     * Reads the current configuration each time, so the check follows rotation.
     */
    private static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Lazily builds one oval outline with a 1dp stroke and reuses it for every eraser indicator,
     * resizing it before each use.
     */
    private GradientDrawable getEraserDrawable() {
        if (eraserDrawable == null) {
            eraserDrawable = new GradientDrawable();
            eraserDrawable.setShape(GradientDrawable.OVAL);
            eraserDrawable.setStroke((int) (1.0f * getResources().getDisplayMetrics().density),
                    getResources().getColor(R.color.c24));
        }
        return eraserDrawable;
    }

    /**
     * Returns a copy so that callers cannot change the container's own rect; returns null when the
     * container has none.
     */
    public Rect getLastImageRect() {
        Rect rect = pageContainer.getLastImageRect();
        return rect != null ? new Rect(rect) : null;
    }

    /**
     * Takes a path snapshot on each page before rendering; restoreChildrenAfterCapture undoes this
     * and must follow it.
     */
    private void prepareChildrenForCapture() {
        for (int i = 0; i < pageContainer.getChildCount(); i++) {
            pageContainer.getChildAt(i).snapshotPath();
        }
    }

    /**
     * The order matters: pointer bookkeeping runs on every event, an attached view takes
     * everything, two or more pointers scroll the pages, and only then is a single finger
     * considered for drawing. Events that are not drawn are still reported as consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        handlePointerEvent(event);
        if (attachView != null) {
            return attachView.dispatchTouchEvent(event);
        }
        if (event.getPointerCount() > 1) {
            return pageContainer.dispatchTouchEvent(event);
        }
        if (canWrite) {
            boolean consume;
            int visibilityState;
            // Returns false only while a stroke cut at a border is waiting to re-enter the view;
            // such events are swallowed.
            consume = clampEdgeTouch(event);
            if (consume) {
                // May turn this event into ACTION_UP at the border, which ends the stroke there.
                markEdgeTouch(event);
                drawn = true;
                visibilityState = event.getAction();
                // Scrolling stays locked while a finger is down or moving and is released on any
                // other action, including an UP produced by markEdgeTouch.
                boolean b = visibilityState == MotionEvent.ACTION_DOWN ||
                        visibilityState == MotionEvent.ACTION_MOVE;
                pageContainer.setScrollLocked(b);
                return floatCanvas.dispatchTouchEvent(event);
            }
        }
        return true;
    }

    @Override
    public View getAttachView() {
        return attachView;
    }

    @Override
    public CacheManager getCacheManager() {
        return cacheManager;
    }

    /**
     * When a second finger lands, its Y becomes the scroll anchor and the partial stroke is thrown
     * away. When pointer 0 or 1 lifts, the other finger (index 1 - index) starts a new stroke at
     * its own position, so drawing resumes with the remaining finger.
     */
    private void handlePointerEvent(MotionEvent event) {
        int index = event.getActionIndex();
        if (index == 1 && event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            pageContainer.setLastScrollY(event.getY());
            this.floatCanvas.clearDrawPath();
        } else if (index < 2 && event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            floatCanvas.addPoint(event.getX(1 - index), event.getY(1 - index));
        }
    }

    public void setCanWrite(boolean canWrite) {
        this.canWrite = canWrite;
    }

    /**
     * Resumes a stroke that was cut at a border. An UP clears the edge and is dropped. Events
     * still at or beyond the same border are ignored. The first event back inside is rewritten as
     * ACTION_DOWN pinned onto the border. For example, with a width of 1080 the right edge is
     * 1079: a move at x=1100 is ignored, and a move at x=1050 becomes DOWN at (1079, y).
     */
    private boolean clampEdgeTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int width = getWidth() - 1;
        int height = getHeight() - 1;

        // With no edge recorded, both fields are -1 and the event passes through unchanged.
        if ((edgeX == 1 || edgeX == width) || (edgeY == 1 || edgeY == height)) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                edgeX = -1;
                edgeY = -1;
                return false;
            }
            if (edgeX == 1 && x > 0) {
                x = 1;
            } else if (edgeX == width && x < getWidth()) {
                x = width;
            } else if (edgeX == 1 || edgeX == width) {
                return false;
            }

            // An axis with no recorded edge (-1) matches none of these branches and keeps its
            // coordinate.
            if (edgeY == 1 && y > 0) {
                y = 1;
            } else if (edgeY == height && y < getHeight()) {
                y = height;
            } else if (edgeY == 1 || edgeY == height) {
                return false;
            }
            edgeX = -1;
            edgeY = -1;
            event.setAction(MotionEvent.ACTION_DOWN);
            event.setLocation(x, y);
            return true;
        }
        return true;
    }

    /**
     * Attribute defaults are a page count of 0 and recording off; the TypedArray is recycled once
     * it has been read.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.DrawPlate);
        this.pageCount = ta.getInt(R.styleable.DrawPlate_page_count, 0);
        this.shouldRecord = ta.getBoolean(R.styleable.DrawPlate_should_record, false);
        ta.getInt(R.styleable.DrawPlate_draw_mode, DRAW_MODE_DEFAULT);
        ta.recycle();
    }

    /**
     * If the point lies on or past a border, records that border, pulls the point onto it and
     * turns the event into ACTION_UP. For example, x = -5 sets edgeX to 1 and ends the stroke at
     * (1, y).
     */
    private void markEdgeTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (x <= 0) {
            edgeX = 1;
            x = 1;
        } else if (x >= getWidth()) {
            edgeX = getWidth() - 1;
            x = edgeX;
        }
        if (y <= 0) {
            edgeY = 1;
            y = 1;
        } else if (y >= getHeight()) {
            edgeY = getHeight() - 1;
            y = edgeY;
        }
        if (edgeX != -1 || edgeY != -1) {
            event.setLocation(x, y);
            event.setAction(MotionEvent.ACTION_UP);
        }
    }

    /**
     * Goes through captureBitmap, which leaves out bitmap content, so the result holds strokes but
     * no images.
     */
    public Bitmap captureArgbBitmap(Rect scrollRect, boolean screenshot) {
        return captureBitmapOffset(scrollRect, screenshot, Bitmap.Config.ARGB_8888);
    }

    /**
     * Goes through copyBitmap, which renders all page content.
     */
    public Bitmap captureRgbBitmap(Rect scrollRect, boolean screenshot) {
        return captureBitmapAt(scrollRect, screenshot, Bitmap.Config.RGB_565);
    }

    /**
     * Two passes over the same rect: the first, with paths off, gives an RGB_565 bitmap of image
     * content only; the second, with bitmaps off, gives an ARGB_8888 bitmap of strokes only. Each
     * flag is restored straight after its pass.
     */
    public Bitmap[] captureBothBitmaps(Rect scrollRect, boolean screenshot) {
        setNeedDrawPathContent(false);
        Bitmap rgb565 = captureBitmapAt(scrollRect, screenshot, Bitmap.Config.RGB_565);
        setNeedDrawPathContent(true);
        setNeedDrawBitmapContent(false);
        Bitmap argb8888 = captureBitmapAt(scrollRect, screenshot, Bitmap.Config.ARGB_8888);
        setNeedDrawBitmapContent(true);
        return new Bitmap[] {rgb565, argb8888};
    }

    public void setTargetScreenSize(Point targetScreenSize) {
        this.targetScreenSize = targetScreenSize;
    }

    /**
     * Ratio of the two sizes, falling back to 1 when it is zero or negative.
     */
    private float calcScale(int width, int height) {
        float scale = width * 1.0f / height;
        if (scale <= 0) {
            scale = 1.0f;
        }
        return scale;
    }

    /**
     * scrollRect is in content coordinates. Unless screenshot is set, the pages are scrolled
     * toward rect.top and the rect is shifted by the resulting scrollY into view coordinates. For
     * example, top 3000 with scrollY 2800 gives a view top of 200. With screenshot set, the rect
     * is used as given.
     */
    private Bitmap captureBitmapAt(Rect scrollRect, boolean screenshot, Bitmap.Config config) {
        Rect destRect = new Rect(scrollRect);
        if (!screenshot) {
            pageContainer.scrollToOffset(scrollRect.top);
            destRect = new Rect(scrollRect);
            destRect.offset(0, -pageContainer.getScrollY());
        }
        return copyBitmap(destRect, config);
    }

    private Bitmap captureBitmapOffset(Rect scrollRect, boolean screenshot, Bitmap.Config config) {
        Rect destRect = new Rect(scrollRect);
        if (!screenshot) {
            pageContainer.scrollToOffset(scrollRect.top);
            destRect = new Rect(scrollRect);
            destRect.offset(0, -pageContainer.getScrollY());
        }
        return captureBitmap(destRect, config);
    }

    private void restoreChildrenAfterCapture() {
        for (int i = 0; i < pageContainer.getChildCount(); i++) {
            pageContainer.getChildAt(i).restorePathBitmap();
        }
    }

    public void setNeedDrawBitmapContent(boolean b) {
        pageContainer.setNeedDrawBitmapContent(b);
    }

    public void setNeedDrawPathContent(boolean b) {
        pageContainer.setNeedDrawPathContent(b);
    }

    public void setOnDrawLineListener(OnDrawLineListener listener) {
        this.drawLineListener = listener;
    }

    public void setOnEraseFinishedListener(OnEraseFinishedListener eraseFinishedListener) {
        this.eraseFinishedListener = eraseFinishedListener;
    }

    /**
     * Lines arriving through Syncable keep their own colour and width, unlike local batches, and
     * move the pen or eraser indicator.
     */
    @Override
    public void syncLines(DrawLines lines) {
        drawn = true;
        pageContainer.setShouldScroll(shouldScroll);
        pageContainer.syncLines(lines);
        updateIndicatorForLines(lines);
    }

    /**
     * Only show up when eraser is enabled, otherwise, the hide handler will
     * hide it after a short period of time.
     * @param lines the lines that just get created.
     */
    private void showEraserForLine(DrawLines lines) {
        if (lines.getPointCount() == 0) {
            return;
        }

        if (!lines.isEraser()) {
            return;
        }

        // Restarts the 2-second hide timer, so the indicator fades 2 s after the last eraser
        // batch.
        hidePanHandler.removeCallbacksAndMessages(null);
        hidePanHandler.sendEmptyMessageDelayed(0, 2000);

        GradientDrawable drawable = getEraserDrawable();
        drawable.setSize((int) lines.getWidth(), (int) lines.getWidth());
        penImage.setImageDrawable(drawable);

        if (pageContainer.currentPage != null && pageContainer.currentPage.isLoading()) {
            penImage.setVisibility(View.INVISIBLE);
            return;
        }

        // Centres the circle on the first point and subtracts the scroll to turn content Y into
        // view Y. For example, width 40, point (500, 1300) and scrollY 1000 give left 480 and top
        // 280.
        PointF point = lines.getPoints()[0];

        LayoutParams params = (LayoutParams) penImage.getLayoutParams();
        params.leftMargin = (int) (point.x) - (int) (lines.getWidth() / 2f);
        params.topMargin = (int) (point.y) - (int) (lines.getWidth() / 2f) - pageContainer.getScrollY();
        params.width = (int) lines.getWidth();
        params.height = (int) lines.getWidth();
        penImage.setLayoutParams(params);
        penImage.setImageAlpha(255);
        penImage.setVisibility(View.VISIBLE);
    }


    /**
     * The wrapper's visible flag mirrors whether the image can be erased, and the same rect is
     * used as both the local and the remote rect.
     */
    public void addImage(DrawImage img) {
        drawn = true;
        DataWrap dataWrap = new DataWrap(img.getBitmap());
        dataWrap.setVisible(img.isCanBeErase());
        Rect rect = img.getRect();
        pageContainer.syncData(dataWrap, rect, rect);
    }

    @Override
    public void syncData(DataWrap dataWrap, Rect localRect, Rect remoteRect) {
        drawn = true;
        pageContainer.syncData(dataWrap, localRect, remoteRect);
    }

    /**
     * Stores an empty, locked wrapper to reserve the rect.
     */
    public void addPlaceholder(Rect rect) {
        drawn = true;
        DataWrap dataWrap = new DataWrap();
        dataWrap.setLocked(true);
        pageContainer.syncData(dataWrap, rect, rect);
    }

    /**
     * Passes the data to the container's dispatch rather than syncData, and does not mark the
     * board as drawn.
     */
    public void updateData(Rect rect, DataWrap dataWrap) {
        pageContainer.dispatch(dataWrap, rect, rect);
    }

    @Override
    public void insertPage(int offset) {
        pageContainer.scrollToPage(offset);
    }

    @Override
    public void movePage(int distance) {
        pageContainer.scrollRelative(distance, true);
    }

    @Override
    public void deletePage(int offset) {
        pageContainer.scrollToOffset(offset);
    }

    /**
     * Drops pending hide messages so that none runs after the view is detached.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (hidePanHandler != null) {
            hidePanHandler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public int getPageCount() {
        return pageContainer.getChildCount();
    }

    /**
     * Negative content bottoms are clamped to 0.
     */
    @Override
    public int getInsertImageYPosition() {
        int pageContentBottom = pageContainer.getValidateContentBottom();
        if (pageContentBottom < 0){
            pageContentBottom = 0;
        }
        return pageContentBottom == 0 ? 0 : pageContentBottom;
    }


    @Override
    public int getPageHeight() {
        return pageContainer.getPageHeight();
    }

    @Override
    public int getPageTop(int cursor) {
        return pageContainer.getPageIndex(cursor);
    }

    /**
     * While the eraser is on, the centred indicator is redrawn at once at the new size.
     */
    @Override
    public void setEraserWidthScale(float scale) {
        paintStore.setEraserWidthScale(scale);
        if (eraserState) {
            updateEraserIndicator();
        }
    }

    @Override
    public float getEraserWidthScale() {
        return paintStore.getEraserWidthScale();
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
    public void clearEraserPath() {
        floatCanvas.clearEraserPath();
    }

    /**
     * Cancels any pending hide without scheduling a new one, so the centred circle stays until a
     * later batch restarts the timer or a hide is sent. For example, on a 1920x1200 view with a
     * stroke width of 60 the margins are 930 and 570; WRAP_CONTENT takes its size from the
     * drawable's setSize.
     */
    private void updateEraserIndicator() {
        hidePanHandler.removeCallbacksAndMessages(null);

        GradientDrawable drawable = getEraserDrawable();
        drawable.setSize((int) paintStore.getEraserPaint().getStrokeWidth(),
                (int) paintStore.getEraserPaint().getStrokeWidth());
        penImage.setImageDrawable(drawable);

        if (pageContainer.currentPage != null && pageContainer.currentPage.isLoading()) {
            penImage.setVisibility(View.INVISIBLE);
            return;
        }

        PointF center = new PointF(getWidth() / 2, getHeight() / 2);
        LayoutParams params = (LayoutParams) penImage.getLayoutParams();
        params.leftMargin = (int) (center.x) - (int) (paintStore.getEraserPaint().getStrokeWidth() / 2f);
        params.topMargin = (int) (center.y) - (int) (paintStore.getEraserPaint().getStrokeWidth() / 2f);
        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.WRAP_CONTENT;
        penImage.setLayoutParams(params);
        penImage.setImageAlpha(255);
        penImage.setVisibility(View.VISIBLE);
    }

    /**
     * Stamps the draw time, restarts the 2-second hide timer and then places the indicator for the
     * batch.
     */
    private void updateIndicatorForLines(DrawLines lines) {
        if (lines.getPointCount() == 0) {
            return;
        }
        lastDrawTime = System.currentTimeMillis();
        hidePanHandler.removeCallbacksAndMessages(null);
        hidePanHandler.sendEmptyMessageDelayed(0, 2000);

        if (lines.isEraser()) {
            GradientDrawable drawable = getEraserDrawable();
            drawable.setSize((int) lines.getWidth(), (int) lines.getWidth());
            penImage.setImageDrawable(drawable);
            penImage.setImageAlpha(255);
        } else {
            penImage.setImageResource(R.drawable.pen);
            // The pen icon is drawn at alpha 150 out of 255, while the eraser circle is fully
            // opaque.
            penImage.setImageAlpha(150);
        }

        if (pageContainer.currentPage != null && pageContainer.currentPage.isLoading()) {
            penImage.setVisibility(View.INVISIBLE);
            return;
        }

        int deltaWidth = 0;
        PointF[] points = lines.getPoints();
        PointF lastPoint;
        // The eraser is centred on the first point. The pen uses the last point with deltaWidth 0,
        // so its icon's bottom-left corner sits on that point.
        if (!lines.isEraser()) {
            lastPoint = points[points.length - 1];
            deltaWidth = 0;
        } else {
            lastPoint = points[0];
            deltaWidth = (int) lines.getWidth();
        }

        LayoutParams params = (LayoutParams) penImage.getLayoutParams();
        if (lines.isEraser()) {
            params.leftMargin = (int) (lastPoint.x) - (int) (lines.getWidth() / 2f);
            params.topMargin = (int) (lastPoint.y) - (int) (lines.getWidth() / 2f) - pageContainer.getScrollY();
            params.width = (int) lines.getWidth();
            params.height = (int) lines.getWidth();
        } else {
            params.leftMargin = ((int) (lastPoint.x)) - deltaWidth;
            // For example, last point (400, 1500), an icon height of 48 and scrollY 1000 give left
            // 400 and top 452.
            params.topMargin = (int) (lastPoint.y) + deltaWidth - penImage.getMeasuredHeight() - pageContainer.getScrollY();
            params.width = LayoutParams.WRAP_CONTENT;
            params.height = LayoutParams.WRAP_CONTENT;
        }
        penImage.setLayoutParams(params);
        penImage.setVisibility(View.VISIBLE);
    }

    /**
     * Removes and re-adds the indicator so it is the topmost child, reusing an existing image. It
     * then binds a new hide handler to that image.
     */
    private void initPenIndicator() {
        if (penImage != null) {
            removeView(penImage);
        }
        if (penImage == null) {
            penImage = new ImageView(getContext());
            penImage.setImageResource(R.drawable.pen);
            penImage.setImageAlpha(150);
        }
        addView(penImage, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        penImage.setVisibility(View.INVISIBLE);
        hidePanHandler = new HidePanHandler(penImage);
    }

    /**
     * Sends an undelayed hide, which only fades the indicator.
     */
    @Override
    public void clear() {
        hidePanHandler.sendEmptyMessage(0);
    }

    public void setShouldScroll(boolean shouldScroll) {
        this.shouldScroll = shouldScroll;
    }

    /**
     * True once layout setup has added the page container to this view.
     */
    private boolean isInitialized() {
        return pageContainer != null && floatCanvas != null && pageContainer.getParent() == this;
    }

    /**
     * Requires a non-null view and finished layout setup. Passing the same view again does
     * nothing; a different view replaces the previous one, is laid out at full size and added on
     * top.
     */
    @Override
    public void setAttachView(View view) {
        if (view == null) {
            throw new IllegalArgumentException("attachView can not be null");
        }
        if (!isInitialized()) {
            throw new IllegalStateException("palette is not initialized yet.");
        }
        if (view == attachView) {
            return;
        }

        commit();
        view.layout(0, 0, getWidth(), getHeight());
        addView(view);
        this.attachView = view;
    }

    /**
     * Removes the attached view, which returns touch routing to the canvas and pages.
     */
    @Override
    public void commit() {
        if (attachView != null) {
            removeView(attachView);
        }
        attachView = null;
    }

    @Override
    public ElementGroup getElementGroup() {
        return elementGroup;
    }

    @Override
    public void refresh() {
        if (pageContainer != null) {
            pageContainer.refreshPages();
        }
    }

    public Range getVisibleRange() {
        return new Range(pageContainer.getVisibleTop(), pageContainer.getVisibleBottom());
    }

    public boolean isEraserEnabled() {
        return eraserState;
    }

    public boolean isDrawn() {
        return this.drawn;
    }

    /**
     * Resets the stroke in progress and clears the container's holders, where each part exists.
     */
    public void clearDrawing() {
        if (floatCanvas != null) {
            floatCanvas.resetDrawPath();
        }

        if (pageContainer != null) {
            pageContainer.clearAllHolders();
        }
    }

    public boolean isContentReady() {
        return pageContainer.isAllLoaded();
    }

    @Override
    public boolean isPageEmpty(int offset) {
        return pageContainer.isWithinScrollRange(offset);
    }



    /**
     * Returns null for a null or empty rect. Otherwise it hides the indicator (which stays
     * hidden), turns off the footer, snapshots the pages and draws this view into a pooled bitmap
     * the size of the rect. For example, rect (100, 200, 500, 600) gives a 400x400 bitmap drawn
     * with a (-100, -200) translation.
     */
    @Override
    public Bitmap obtainBitmap(Rect scrollRect, Bitmap.Config config) {
        if (scrollRect == null || scrollRect.isEmpty()) {
            return null;
        }
        penImage.setVisibility(View.INVISIBLE);

        pageContainer.setNeedDrawFooter(false);
        prepareChildrenForCapture();
        Bitmap result = PaletteBitmapPool.obtain(scrollRect.width(), scrollRect.height(), config);
        Canvas canvas = new Canvas(result);
        canvas.translate(-scrollRect.left, -scrollRect.top);
        draw(canvas);
        restoreChildrenAfterCapture();
        pageContainer.setNeedDrawFooter(true);
        return result;
    }

    /**
     * Same rendering as obtainBitmap, but without the page snapshot and restore.
     */
    @Override
    public Bitmap copyBitmap(Rect scrollRect, Bitmap.Config config) {
        if (scrollRect == null || scrollRect.isEmpty()) {
            return null;
        }
        penImage.setVisibility(View.INVISIBLE);

        pageContainer.setNeedDrawFooter(false);
        Bitmap result = PaletteBitmapPool.obtain(scrollRect.width(), scrollRect.height(), config);
        Canvas canvas = new Canvas(result);
        canvas.translate(-scrollRect.left, -scrollRect.top);
        draw(canvas);
        pageContainer.setNeedDrawFooter(true);
        return result;
    }

    /**
     * Also turns off bitmap content for the pass, so the result holds strokes only; both flags are
     * turned back on afterwards.
     */
    @Override
    public Bitmap captureBitmap(Rect scrollRect, Bitmap.Config config) {
        if (scrollRect == null || scrollRect.isEmpty()) {
            return null;
        }
        penImage.setVisibility(View.INVISIBLE);

        pageContainer.setNeedDrawFooter(false);
        pageContainer.setNeedDrawBitmapContent(false);
        Bitmap bitmap = PaletteBitmapPool.obtain(scrollRect.width(), scrollRect.height(), config);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-scrollRect.left, -scrollRect.top);
        draw(canvas);
        pageContainer.setNeedDrawBitmapContent(true);
        pageContainer.setNeedDrawFooter(true);
        return bitmap;
    }

    /**
     * Turning the eraser on shows the centred circle; turning it off sends an undelayed hide.
     */
    @Override
    public void setEraserState(boolean eraserState) {
        this.eraserState = eraserState;
        if (eraserState) {
            updateEraserIndicator();
        } else {
            hidePanHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public int getPaintColor() {
        return paintStore.getPenPaint().getColor();
    }

    @Override
    public void setPaintColor(int color) {
        paintStore.getPenPaint().setColor(color);
    }

    @Override
    public int getPageScrollY() {
        return pageContainer.getScrollY();
    }

    @Override
    public Page getPage(int pageNO) {
        return pageContainer.getChildAt(pageNO);
    }

    @Override
    public boolean hasPage(int offset) {
        return pageContainer.isFooterIndex(offset);
    }

    @Override
    public void setCacheDir(String path) {
        cacheManager.setCacheDir(path);
    }

    public void clearCache() {
        if (cacheManager != null) {
            cacheManager.clearCache();
        }
    }

    public void setOnLayoutFinishedListener(OnLayoutFinishedListener onLayoutFinishedListener) {
        this.onLayoutFinishedListener = onLayoutFinishedListener;
    }

    public PageContainer getPageContainer() {
        return pageContainer;
    }

    @Override
    public int getValidateContentBottom () {
        return pageContainer.getValidateContentBottom();
    }

    public PaintStore getPaintStore() {
        return paintStore;
    }

    /**
     * Changes the range object already held by rangeData rather than replacing it.
     */
    public void applyVisibleRange(RangeData rangeData) {
        rangeData.getRange().setTopY(pageContainer.getVisibleTop());
        rangeData.getRange().setBottomY(pageContainer.getVisibleBottom());
    }

    @Override
    public void setDrawPageTrail(Boolean b) {
        pageContainer.setDrawPageTrail(b);
    }

    /**
     * Sets a static flag, so it affects every instance.
     */
    @Override
    public void setDebug(boolean debug) {
        Logger.enabled = debug;
    }

    /**
     * Holds the indicator only weakly so that queued messages do not keep the view alive. Any
     * message fades a visible indicator out over 300 ms and marks it invisible.
     */
    private static class HidePanHandler extends Handler {

        private WeakReference<ImageView> viewRef;

        public HidePanHandler(ImageView img) {
            viewRef = new WeakReference<>(img);
        }

        @Override
        public void handleMessage(Message msg) {
            ImageView img = viewRef.get();
            if (img != null && img.getVisibility() == View.VISIBLE) {
                Animation alphaOutAmin = AnimationUtils.loadAnimation(img.getContext(), R.anim.alpha_out);
                alphaOutAmin.setDuration(300);
                img.startAnimation(alphaOutAmin);
                img.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void runWhenReady(Function0 block) {
        pageContainer.doWhenContentReady(block);
    }

    /**
     * Receives the scale computed in the one-time layout setup.
     */
    public static interface OnLayoutFinishedListener {
        void onLayoutFinished(float scale);
    }
}
