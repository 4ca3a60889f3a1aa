/*
 * Paints a mirrored region as two bitmap layers, a base supplied by the caller and an overlay
 * taken from PaletteBitmapPool, each stretched into contentRect. A border and a foreground color
 * are drawn on top. Local touches go through LineDrawHelper, whose finished lines get the pen or
 * eraser settings from paintStore, are drawn onto the overlay and are then passed to
 * drawLineListener. Remote data and lines come in through drawData and drawLines. setBitmaps must
 * run before any drawing, since the canvases are created there, and setPaintStore must run before
 * the first stroke.
 */
package com.allalix.fudao.palette.view;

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

import com.allalix.fudao.palette.DataWrap;
import com.allalix.fudao.palette.DrawLines;
import com.allalix.fudao.palette.LineDrawHelper;
import com.allalix.fudao.palette.Logger;
import com.allalix.fudao.palette.OnDrawLineListener;
import com.allalix.fudao.palette.OnEraseFinishedListener;
import com.allalix.fudao.palette.PaintStore;
import com.allalix.fudao.palette.R;
import com.allalix.fudao.palette.cache.PaletteBitmapPool;
import com.allalix.fudao.palette.utils.DrawUtils;

public class DockViewDrawer extends View {

    private Path strokePath;

    private Bitmap overlayBitmap;
    private Bitmap baseBitmap;

    private Canvas baseCanvas;
    private Canvas overlayCanvas;
    /**
     * Scratch path for drawLines, reset after every draw so earlier lines do not build up in it.
     */
    private Path currentPath = new Path();
    private boolean eraserMode;
    private LineDrawHelper lineDrawHelper;
    private RectF pathBounds = new RectF();
    private Rect dirtyRect = new Rect();
    private PaintStore paintStore;

    private Paint borderPaint = new Paint();

    private boolean locked = false;

    private OnDrawLineListener drawLineListener;
    private OnEraseFinishedListener eraseFinishedListener;

    private int foregroundColor = Color.TRANSPARENT;

    /**
     * Where both layers are drawn, in view coordinates: (0,0,width,height) from the latest
     * setBitmaps.
     */
    private Rect contentRect;


    public DockViewDrawer(Context context) {
        this(context, null);

    }

    public DockViewDrawer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDrawing();
    }

    /**
     * Both bitmaps go back to the pool, including the base one handed in by the caller. Nulling
     * them makes onDraw skip, and lets the next setBitmaps take new ones.
     */
    public void recycleBitmaps() {
        if (baseBitmap != null) {
            PaletteBitmapPool.release(baseBitmap);
        }
        baseBitmap = null;

        if (overlayBitmap != null) {
            PaletteBitmapPool.release(overlayBitmap);
        }
        overlayBitmap = null;
    }


    public void setPaintStore(PaintStore store) {
        paintStore = store;
    }

    private void initDrawing() {
        strokePath = new Path();
        this.borderPaint.setColor(this.getContext().getResources().getColor(R.color.r01));
        // Half a density-independent pixel, truncated to int. Density 2 gives 1 px; density 1.5
        // gives 0, which Android draws as a hairline.
        this.borderPaint.setStrokeWidth((int) (0.5f * this.getContext().getResources().getDisplayMetrics().density));
        lineDrawHelper = new LineDrawHelper(new LineDrawHelper.OnDrawLineListenerAdapter() {
            @Override
            public void onLinesReady(DrawLines lines) {

                // Lines get their width, and their color or eraser flag, before drawing, so the
                // listener receives the same values that were painted. Eraser lines get no color.
                if (eraserMode) {
                    lines.setWidth(paintStore.getEraserPaint().getStrokeWidth());
                    lines.setEraser(true);
                } else {
                    lines.setWidth(paintStore.getPenPaint().getStrokeWidth());
                    lines.setColor(paintStore.getPenPaint().getColor());
                }
                // 局部绘制
                drawLines(lines, 0, 0);
                // Reported only after drawing, because a listener set through DockView shifts
                // these same lines in place into source coordinates.
                if (drawLineListener != null) {
                    drawLineListener.onDrawLine(lines);
                }
            }

            @Override
            public void onPathCompleted(Path path) {
                super.onPathCompleted(path);
                if (eraseFinishedListener == null) {
                    return;
                }
                if (!eraserMode) {
                    return;
                }
                // Bounds are truncated to ints. A stroke with no extent gives an empty rect and
                // reports nothing; for example, (10.7,20.2,10.9,20.8) becomes (10,20,10,20).
                RectF bounds = new RectF();
                path.computeBounds(bounds, true);
                Rect rect = new Rect((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
                if (!rect.isEmpty()) {
                    eraseFinishedListener.onEraseFinished(rect);
                }
            }
        });
    }


    public void setEraserState(boolean state) {
        eraserMode = state;
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While locked, events are still consumed, so they do not pass to views below, but nothing
        // is drawn.
        if (locked) {
            return true;
        }

        lineDrawHelper.handleEvent(event, 0);
        updateDirtyRegion();

        return true;
    }

    /**
     * 更新脏区域
     */
    private void updateDirtyRegion() {
        // Invalidates only the stroke's bounds, rounded outward and grown by 2 px so antialiased
        // edges are repainted.
        strokePath.computeBounds(pathBounds, true);
        pathBounds.roundOut(dirtyRect);
        DrawUtils.inflateRect(dirtyRect, 2);
        invalidate(dirtyRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before setBitmaps has run, or after recycleBitmaps.
        if (baseBitmap == null || baseBitmap.isRecycled() || overlayBitmap == null
                || overlayBitmap.isRecycled()) {
            return;
        }

        //绘制两层bitmap
        canvas.drawBitmap(baseBitmap, null, contentRect, null);
        canvas.drawBitmap(overlayBitmap, null, contentRect, null);

        // In eraser mode the path is drawn into the overlay bitmap itself, so the result is kept.
        // The pen path is drawn only on this frame's canvas.
        if (eraserMode) {
            overlayCanvas.drawPath(strokePath, paintStore.getEraserPaint());
        } else {
            canvas.drawPath(strokePath, paintStore.getPenPaint());
        }
        // Four lines along the edges; the -1 places the right and bottom lines on the last pixel
        // column and row inside the view.
        canvas.drawLine(0, 0, this.getWidth() * 1f - 1, 0, this.borderPaint);
        canvas.drawLine(0, 0, 0, this.getHeight() * 1f - 1, this.borderPaint);
        canvas.drawLine(this.getWidth() * 1f - 1, 0, this.getWidth() * 1f - 1, this.getHeight() * 1f - 1, this.borderPaint);
        canvas.drawLine(0, this.getHeight() * 1f - 1, this.getWidth() * 1f - 1, this.getHeight() * 1f - 1, this.borderPaint);

        // Drawn last, over the layers and the border; the default transparent color leaves them
        // unchanged.
        canvas.drawColor(foregroundColor);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }


    /**
     * 矩形填充颜色
     */
    private void fillRect(Canvas canvas, Rect src) {
        Paint paint = new Paint();
        paint.setColor(foregroundColor);
        canvas.drawRect(src, paint);
    }

    /**
     * Selected data is outlined on the overlay, visible data is drawn onto the overlay, and hidden
     * data onto the base layer. ROTATE data fills its area with the foreground color instead of
     * drawing a bitmap. dstRect is in this view's coordinates, and setBitmaps must have run.
     */
    public void drawData(DataWrap data, Rect srcRect, Rect dstRect) {

        DataWrap dataWrap = data;
        if (dataWrap.getSelected()) {
            overlayCanvas.drawRect(dstRect, PaintStore.Companion.getSelectedPaint());
        } else if (dataWrap.getVisible()) {
            if (data.getType() == DataWrap.DataType.ROTATE) {
                fillRect(overlayCanvas, dstRect);
            } else {
                DrawUtils.drawWrappedBitmap(overlayCanvas, dataWrap, srcRect, dstRect);
            }

        } else {
            if (data.getType() == DataWrap.DataType.ROTATE) {
                fillRect(baseCanvas, dstRect);
            } else {
                DrawUtils.drawWrappedBitmap(baseCanvas, dataWrap, srcRect, dstRect);
            }
        }

        invalidate();
    }

    /**
     * @param offsetX
     *            数据相对dockerView的偏移量
     * @param offsetY
     *            数据相对dockerView的偏移量
     */
    public void drawLines(DrawLines drawLines, int offsetX, int offsetY) {
        drawLines.addToPath(currentPath, offsetX, offsetY);
        // The paints belong to paintStore and are changed here, so afterwards they keep the last
        // lines' width and color.
        Paint paint;
        if (drawLines.getEraser()) {
            if (drawLines.getVisible()) {
                paint = paintStore.getEraserPaint();
            } else {
                paint = paintStore.getHiddenEraserPaint();
            }
            paint.setStrokeWidth(drawLines.getWidth());
        } else {
            if (drawLines.getVisible()) {
                paint = paintStore.getPenPaint();
            } else {
                paint = paintStore.getHiddenPenPaint();
            }
            paint.setStrokeWidth(drawLines.getWidth());
            paint.setColor(drawLines.getColor());
        }
        paint.setStrokeWidth(drawLines.getWidth());

        // A failed draw is logged, and the path is still reset below, so these lines are not
        // redrawn with the next ones.
        try {
            overlayCanvas.drawPath(currentPath, paint);
        } catch (Exception e) {
            Logger.logException(e);
        }
        currentPath.reset();
        invalidate();
    }

    /**
     * Only the first call adopts bitmaps[0] as the base and sizes the overlay. Later calls keep
     * both layers, draw bitmaps[1] into the existing overlay stretched to the new size, and
     * replace contentRect. bitmaps[1] is released to the pool after the copy, so the caller must
     * not use it again.
     */
    public void setBitmaps(Bitmap[] bitmaps, int width, int height) {
        if (baseBitmap == null) {
            baseBitmap = bitmaps[0];
            baseCanvas = new Canvas(baseBitmap);
        }
        if (overlayBitmap == null) {
            overlayBitmap = PaletteBitmapPool.obtain(width, height, Bitmap.Config.ARGB_8888);
            overlayCanvas = new Canvas(overlayBitmap);
        }
        contentRect = new Rect(0, 0, width, height);
        overlayCanvas.drawBitmap(bitmaps[1], null, contentRect, null);
        PaletteBitmapPool.release(bitmaps[1]);
    }

    /**
     * Used by onDraw as the final tint, and by fillRect for ROTATE areas.
     */
    public void setForgroundColor(int color) {
        foregroundColor = color;
        invalidate();
    }

    public void setContentScale(float dstScale) {

    }


    public void setOnDrawLineListener(OnDrawLineListener listener) {
        this.drawLineListener = listener;
    }

    public void setOnEraseFinishedListener(OnEraseFinishedListener listener) {
        eraseFinishedListener = listener;
    }
}
