/*
 * Renders a content region from a base bitmap handed in by the caller and an overlay bitmap taken
 * from PaletteBitmapPool and seeded from a second bitmap. Strokes, erasures and visible data go to
 * the overlay; hidden data goes to the base. Touches pass through LineDrawHelper, whose callbacks
 * draw each finished line, forward it, and report the bounds of eraser paths. setBitmaps and
 * setPaintStore must run before drawing or touch input. onDraw shows nothing until both bitmaps
 * exist.
 */
package com.allalix.fudao.palette.v4.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.allalix.fudao.palette.cache.PaletteBitmapPool;
import com.allalix.fudao.palette.v4.DataWrap;
import com.allalix.fudao.palette.v4.DrawLines;
import com.allalix.fudao.palette.v4.LineDrawHelper;
import com.allalix.fudao.palette.v4.Logger;
import com.allalix.fudao.palette.v4.OnDrawLineListener;
import com.allalix.fudao.palette.v1.OnEraseFinishedListener;
import com.allalix.fudao.palette.v4.PaintStore;
import com.allalix.fudao.palette.v4.R;
import com.allalix.fudao.palette.v4.utils.DrawUtils;

public class DockViewDrawer extends View {
    /**
     * baseBitmap comes from the caller through setBitmaps, and overlayBitmap is taken from the
     * pool. releaseBitmaps returns both to the pool.
     */
    private Bitmap baseBitmap, overlayBitmap;
    private Canvas baseCanvas, overlayCanvas;
    /**
     * Reusable path that drawLines rebuilds and resets on each call.
     */
    private Path linePath = new Path();
    private RectF dirtyRect = new RectF();
    private Rect dirtyRectInt = new Rect();
    private Rect contentRect;
    private LineDrawHelper lineDrawHelper;
    private boolean eraserMode;
    private Paint borderPaint = new Paint();
    private OnDrawLineListener drawLineListener;
    private OnEraseFinishedListener eraseFinishedListener;
    private Path touchPath;
    private PaintStore paintStore;
    private boolean touchLocked = false;
    /**
     * Painted over the whole frame as the last step of onDraw, so it acts as a tint.
     */
    private int backgroundColor = Color.TRANSPARENT;

    public DockViewDrawer(Context context) {
        this(context, null);
    }

    public DockViewDrawer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        touchPath = new Path();
        borderPaint.setColor(getContext().getResources().getColor(R.color.r01));
        // The stroke width is truncated to an int: density 3 gives 1, while density 1.5 gives 0,
        // which Android draws as a hairline.
        final int strokeWidth = (int) (getContext().getResources().getDisplayMetrics().density * 0.5f);
        borderPaint.setStrokeWidth(strokeWidth);
        lineDrawHelper = new LineDrawHelper(new LineDrawHelper.OnDrawLineListenerAdapter() {
            @Override
            public void onLines(DrawLines lines) {
                // Eraser lines take the eraser width and are marked closed without a colour, and
                // pen lines take the pen's width and colour. Lines are drawn before being
                // forwarded because DockView's listener shifts them in place into shared
                // coordinates.
                if (eraserMode) {
                    lines.setWidth(paintStore.getEraserPaint().getStrokeWidth());
                    lines.setClosed(true);
                } else {
                    lines.setWidth(paintStore.getPenPaint().getStrokeWidth());
                    lines.setColor(paintStore.getPenPaint().getColor());
                }
                drawLines(lines, 0, 0);
                if (null != drawLineListener) drawLineListener.onLines(lines);
            }

            @Override
            public void onPath(Path path) {
                super.onPath(path);
                if (null != eraseFinishedListener) {
                    if (eraserMode) {
                        final RectF rectF = new RectF();
                        // The bounds are truncated to ints rather than rounded outward, and empty
                        // rects are not reported.
                        path.computeBounds(rectF, true);
                        Rect rect = new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
                        if (!rect.isEmpty()) eraseFinishedListener.onEraseFinished(rect);
                    }
                }

            }
        });
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // A locked view still consumes the event, so touches do not reach views behind it.
        if (touchLocked) {
            return true;
        }
        lineDrawHelper.onTouchEvent(event, 0f);
        invalidateDirty();
        return true;
    }

    /**
     * Redraws only the bounds of touchPath, rounded outward and widened by 2 through
     * DrawUtils.expandRect.
     */
    private void invalidateDirty() {
        touchPath.computeBounds(dirtyRect, true);
        dirtyRect.roundOut(dirtyRectInt);
        DrawUtils.expandRect(dirtyRectInt, 2);
        invalidate(dirtyRectInt);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing once either bitmap is null or recycled, for example after releaseBitmaps.
        if (null != baseBitmap && !baseBitmap.isRecycled() && null != overlayBitmap && !overlayBitmap.isRecycled()) {
            canvas.drawBitmap(baseBitmap, null, contentRect, null);
            canvas.drawBitmap(overlayBitmap, null, contentRect, null);
            // In eraser mode the path is drawn into the overlay bitmap after the overlay has
            // already been painted, so the result shows from the next frame on. A pen path is
            // drawn only on the screen canvas.
            if (eraserMode) {
                overlayCanvas.drawPath(touchPath, paintStore.getEraserPaint());
            } else {
                canvas.drawPath(touchPath, paintStore.getPenPaint());
            }
            canvas.drawLine(0, 0, getWidth() * 1.0f - 1, 0, borderPaint);
            canvas.drawLine(0, 0, 0, getHeight() * 1.0f - 1, borderPaint);
            canvas.drawLine(getWidth() * 1.0f - 1, 0, getWidth() * 1.0f - 1, getHeight() * 1.0f - 1, borderPaint);
            canvas.drawLine(0, getHeight() * 1.0f - 1, getWidth() * 1.0f - 1, getHeight() * 1.0f - 1, borderPaint);
            // Drawn after the content and border; the default transparent colour leaves the frame
            // unchanged under SRC_OVER.
            canvas.drawColor(backgroundColor);
        }
    }

    /**
     * The canvases keep their old bitmaps, but the null bitmaps let the next setBitmaps adopt and
     * create new ones.
     */
    public void releaseBitmaps() {
        if (null != baseBitmap) {
            PaletteBitmapPool.release(baseBitmap);
        }
        baseBitmap = null;
        if (null != overlayBitmap) {
            PaletteBitmapPool.release(overlayBitmap);
        }
        overlayBitmap = null;
    }

    private void fillWhite(Canvas canvas, Rect rect) {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(rect, paint);
    }

    public void setTouchLocked(boolean locked) {
        this.touchLocked = locked;
    }

    private void fillBackground(Canvas canvas, Rect rect) {
        Paint paint = new Paint();
        paint.setColor(backgroundColor);
        canvas.drawRect(rect, paint);
    }

    /**
     * Enabled data clears destRect on the overlay. Visible data is drawn onto the overlay, or
     * clears it for ROTATE. Hidden data is drawn into the base, and a ROTATE fills it white.
     */
    public void drawData(DataWrap data, Rect srcRect, Rect destRect) {
        if (data.isEnabled()) {
            overlayCanvas.drawRect(destRect, PaintStore.ERASER.getEraserPaint());
        } else if (data.isVisible()) {
            if (data.getType() == DataWrap.DataType.ROTATE) {
                overlayCanvas.drawRect(destRect, PaintStore.ERASER.getEraserPaint());
            } else {
                DrawUtils.drawWrappedBitmap(overlayCanvas, data, srcRect, destRect);
            }
        } else {
            if (data.getType() == DataWrap.DataType.ROTATE) {
                fillWhite(baseCanvas, destRect);
            } else {
                DrawUtils.drawWrappedBitmap(baseCanvas, data, srcRect, destRect);
            }
        }
        invalidate();
    }

    /**
     * The path is built shifted by (x, y). A closed line uses the eraser paint or the closed-line
     * paint, and an open line uses the pen or line paint with the line's colour. These paints are
     * shared PaintStore objects and keep the width and colour set here.
     */
    public void drawLines(DrawLines lines, int x, int y) {
        lines.toPath(linePath, x, y);
        Paint paint;
        if (lines.isClosed()) {
            if (lines.isEnabled()) {
                paint = paintStore.getEraserPaint();
            } else {
                paint = paintStore.getClosedLinePaint();
            }
            paint.setStrokeWidth(lines.getWidth());
        } else {
            if (lines.isEnabled()) {
                paint = paintStore.getPenPaint();
            } else {
                paint = paintStore.getLinePaint();
            }
            paint.setStrokeWidth(lines.getWidth());
            paint.setColor(lines.getColor());
        }

        paint.setStrokeWidth(lines.getWidth());
        try {
            overlayCanvas.drawPath(linePath, paint);
        } catch (Exception e) {
            // A failed draw is logged, and the path is still reset and the view invalidated.
            Logger.logException(e);
        }
        linePath.reset();
        invalidate();
    }

    public void setContentScale(final float contentScale) {
    }

    /**
     * Only the first call, or the first after releaseBitmaps, adopts bitmaps[0] and takes an
     * overlay of the given size. Later calls keep the existing bitmaps and only update
     * contentRect. bitmaps[1] is scaled onto the overlay and then returned to the pool, so the
     * caller must not use it again.
     */
    public void setBitmaps(final Bitmap[] bitmaps, int width, int height) {
        if (null == baseBitmap) {
            baseBitmap = bitmaps[0];
            baseCanvas = new Canvas(baseBitmap);
        }
        if (null == overlayBitmap) {
            overlayBitmap = PaletteBitmapPool.obtain(width, height, Bitmap.Config.ARGB_8888);
            overlayCanvas = new Canvas(overlayBitmap);
        }
        contentRect = new Rect(0, 0, width, height);
        overlayCanvas.drawBitmap(bitmaps[1], null, contentRect, null);
        PaletteBitmapPool.release(bitmaps[1]);
    }

    public void setEraserState(boolean eraserMode) {
        this.eraserMode = eraserMode;
    }

    public void setForgroundColor(int i) {
        backgroundColor = i;
        invalidate();
    }

    public void setOnDrawLineListener(OnDrawLineListener listener) {
        this.drawLineListener = listener;
    }

    public void setOnEraseFinishedListener(OnEraseFinishedListener listener) {
        this.eraseFinishedListener = listener;
    }

    public void setPaintStore(PaintStore paintStore) {
        this.paintStore = paintStore;
    }
}
