/*
 * Draws a piece of board content and the strokes on it. It uses a base bitmap supplied by the
 * caller and an overlay bitmap taken from the pool, both stretched into contentRect. Touch events
 * go to LineDrawHelper; the ready lines are styled from the PaintStore, drawn onto the overlay and
 * forwarded to the line listener, and finished eraser paths report their bounds. Remote shapes
 * arrive through drawData and remote strokes through drawLines. setBitmaps must run before any
 * drawing, because the canvases exist only after it.
 */
package com.allalix.fudao.palette.v1.view;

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
import com.allalix.fudao.palette.v1.DataWrap;
import com.allalix.fudao.palette.v1.DrawLines;
import com.allalix.fudao.palette.v1.LineDrawHelper;
import com.allalix.fudao.palette.v1.Logger;
import com.allalix.fudao.palette.v1.OnDrawLineListener;
import com.allalix.fudao.palette.v1.OnEraseFinishedListener;
import com.allalix.fudao.palette.v1.PaintStore;
import com.allalix.fudao.palette.v1.R;
import com.allalix.fudao.palette.v1.utils.DrawUtils;

public class DockViewDrawer extends View {
    /**
     * Owned by this view once adopted in setBitmaps and returned to the pool by releaseBitmaps.
     */
    private Bitmap baseBitmap;
    private Canvas baseCanvas;

    private Bitmap overlayBitmap;
    private Canvas overlayCanvas;

    private LineDrawHelper lineHelper;
    private Path strokePath;
    private Paint borderPaint;

    private PaintStore paintStore;

    private OnDrawLineListener drawLineListener;

    private OnEraseFinishedListener eraseListener;

    private boolean eraserMode;
    private Rect contentRect;
    /**
     * When true, touches are consumed but produce no strokes.
     */
    private boolean locked;
    private int foregroundColor;

    /**
     * Reused scratch path for drawLines and reset after every call.
     */
    private Path linePath = new Path();

    private Rect dirtyRect;
    private RectF dirtyRectF;

    public DockViewDrawer(Context context) {
        this(context, null);
    }

    public DockViewDrawer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        borderPaint = new Paint();
        dirtyRectF = new RectF();
        dirtyRect = new Rect();
        locked = false;
        foregroundColor = Color.TRANSPARENT;
        init();
    }

    /**
     * Nulling both bitmaps makes onDraw return early instead of touching pooled memory.
     */
    public void releaseBitmaps() {
        if (baseBitmap != null)
            PaletteBitmapPool.release(baseBitmap);
        baseBitmap = null;
        if (overlayBitmap != null)
            PaletteBitmapPool.release(overlayBitmap);
        overlayBitmap = null;
    }

    public void setPaintStore(PaintStore paintStore) {
        this.paintStore = paintStore;
    }

    private void init() {
        strokePath = new Path();
        borderPaint.setColor(getContext().getResources().getColor(R.color.r01));
        // Half a density-independent pixel truncated to int, e.g. 0 at density 1 (a hairline
        // stroke) and 1 at density 3.
        int lineLength = (int) (0.5f * getContext().getResources().getDisplayMetrics().density);
        borderPaint.setStrokeWidth(lineLength);
        lineHelper = new LineDrawHelper(new LineDrawHelper.OnDrawLineListenerAdapter() {
            @Override
            public void onLinesReady(DrawLines lines) {
                // paintStore must be set before the first touch, since every ready line takes its
                // width, and for the pen its color, from it.
                if (eraserMode) {
                    lines.setWidth(paintStore.getEraserPaint().getStrokeWidth());
                    lines.setEraser(true);
                } else {
                    lines.setWidth(paintStore.getPenPaint().getStrokeWidth());
                    lines.setColor(paintStore.getPenPaint().getColor());
                }
                // Draws at the local origin because these lines are already in drawer space.
                drawLines(lines, 0, 0);
                if (drawLineListener != null)
                    drawLineListener.onDrawLine(lines);
            }

            @Override
            public void onPathFinished(Path path) {
                super.onPathFinished(path);
                if (eraseListener != null && eraserMode) {
                    RectF rectF = new RectF();
                    path.computeBounds(rectF, true);
                    // The float bounds are truncated to int; an empty rect, such as from a single
                    // tap, is not reported.
                    Rect r = new Rect((int) rectF.left, (int) rectF.top,
                            (int) (rectF.right), (int) (rectF.bottom)
                    );

                    if (!r.isEmpty())
                        eraseListener.onEraseFinished(r);
                }
            }
        });
    }

    public void setEraserState(boolean eraserState) {
        this.eraserMode = eraserState;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Still returns true so the locked view keeps consuming the gesture.
        if (locked)
            return true;
        lineHelper.handleEvent(event, 0);
        invalidateStroke();
        return true;
    }

    private void invalidateStroke() {
        // Redraws only the stroke's bounds, rounded outward and passed to DrawUtils.expand with 2,
        // instead of the whole view.
        strokePath.computeBounds(dirtyRectF, true);
        dirtyRectF.roundOut(dirtyRect);
        DrawUtils.expand(dirtyRect, 2);
        invalidate(dirtyRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setBitmaps has supplied both bitmaps, or after they are released
        // or recycled.
        if (baseBitmap == null || baseBitmap.isRecycled())
            return;
        if (overlayBitmap == null || overlayBitmap.isRecycled())
            return;

        canvas.drawBitmap(baseBitmap, null, contentRect, null);
        canvas.drawBitmap(overlayBitmap, null, contentRect, null);
        // In eraser mode the stroke is drawn into the overlay bitmap itself; otherwise it only
        // goes onto the screen canvas.
        if (eraserMode)
            overlayCanvas.drawPath(strokePath, paintStore.getEraserPaint());
        else
            canvas.drawPath(strokePath, paintStore.getPenPaint());

        //上
        canvas.drawLine(0, 0, getWidth() * 1.0f - 1, 0, borderPaint);
        //左
        canvas.drawLine(0, 0, 0, getHeight() * 1.0f - 1, borderPaint);
        //右
        canvas.drawLine(getWidth() * 1.0f - 1, 0, getWidth() * 1.0f - 1, getHeight() * 1.0f - 1, borderPaint);
        //下
        canvas.drawLine(0, getHeight() * 1.0f - 1, getWidth() * 1.0f - 1, getHeight() * 1.0f - 1, borderPaint);

        //再次填充前景色
        canvas.drawColor(foregroundColor);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Covers the rect with the foreground color; drawData uses it for ROTATE data.
     */
    private void fillRect(Canvas canvas, Rect r) {
        Paint paint = new Paint();
        paint.setColor(foregroundColor);
        canvas.drawRect(r, paint);
    }

    public void drawData(DataWrap wrap, Rect old, Rect newR) {
        // Erase clears the rect on the overlay. Otherwise isOverlay picks the overlay or the base
        // canvas, and ROTATE data is filled with the foreground color instead of drawn.
        if (wrap.isErase()) {
            overlayCanvas.drawRect(newR, PaintStore.Companion.getClearPaint());
        } else if (wrap.isOverlay()) {
            if (wrap.getType() == DataWrap.DataType.ROTATE) {
                fillRect(overlayCanvas, newR);
            } else
                DrawUtils.drawData(overlayCanvas, wrap, old, newR);
        } else {
            if (wrap.getType() == DataWrap.DataType.ROTATE) {
                fillRect(baseCanvas, newR);
            } else
                DrawUtils.drawData(baseCanvas, wrap, old, newR);
        }
        invalidate();
    }

    public void setContentScale(float scale) {
    }

    public void drawLines(DrawLines lines, int dx, int dy) {
        lines.drawTo(linePath, dx, dy);
        Paint paint;
        // Local and remote lines use separate shared paints, and their width and color are
        // overwritten here, so later users of those paints see these values.
        if (lines.isEraser()) {
            if (lines.isLocal())
                paint = paintStore.getEraserPaint();
            else
                paint = paintStore.getRemoteEraserPaint();
            paint.setStrokeWidth(lines.getWidth());
        } else {
            if (lines.isLocal())
                paint = paintStore.getPenPaint();
            else
                paint = paintStore.getRemotePenPaint();
            paint.setStrokeWidth(lines.getWidth());
            paint.setColor(lines.getColor());
        }
        paint.setStrokeWidth(lines.getWidth());
        // A failing draw is logged and skipped, and the path is still reset below.
        try {
            overlayCanvas.drawPath(linePath, paint);
        } catch (Exception e) {
            Logger.exception(e);
        }
        linePath.reset();
        invalidate();
    }

    /**
     * Only the first call adopts bitmaps[0] and obtains a w×h overlay. Later calls keep both
     * bitmaps but recompute contentRect and copy bitmaps[1] again. bitmaps[1] is returned to the
     * pool after the copy, so the caller must not use it afterwards.
     */
    public void setBitmaps(Bitmap[] bitmaps, int w, int h) {
        if (baseBitmap == null) {
            baseBitmap = bitmaps[0];
            baseCanvas = new Canvas(baseBitmap);
        }
        if (overlayBitmap == null) {
            overlayBitmap = PaletteBitmapPool.obtain(w, h, Bitmap.Config.ARGB_8888);
            overlayCanvas = new Canvas(overlayBitmap);
        }
        contentRect = new Rect(0, 0, w, h);

        overlayCanvas.drawBitmap(bitmaps[1], null, contentRect, null);
        PaletteBitmapPool.release(bitmaps[1]);
    }

    public void setForgroundColor(int foregroundColor) {
        this.foregroundColor = foregroundColor;
        invalidate();
    }

    public void setOnDrawLineListener(OnDrawLineListener drawLineListener) {
        this.drawLineListener = drawLineListener;
    }

    public void setOnEraseFinishedListener(OnEraseFinishedListener eraseListener) {
        this.eraseListener = eraseListener;
    }

}
