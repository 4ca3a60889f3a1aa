/*
 * Draws one region of the shared surface from two bitmaps: a base bitmap from the caller and an
 * overlay bitmap from PaletteBitmapPool, both stretched into contentRect, with a foreground color
 * painted over them. Touches go to a LineDrawHelper, whose callback styles each finished line from
 * the PaintStore, commits it into the overlay through drawLines and forwards it. Finished eraser
 * paths report their bounding rect. drawWrap writes incoming region data into the overlay or the
 * base, depending on whether the data is locked and visible. setBitmaps creates the canvases that
 * drawWrap and drawLines draw on, and releaseBitmaps returns both bitmaps to the pool.
 */
package com.allalix.fudao.palette.v4_newui.view;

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
import com.allalix.fudao.palette.v4_newui.DataWrap;
import com.allalix.fudao.palette.v4_newui.DrawLines;
import com.allalix.fudao.palette.v4_newui.LineDrawHelper;
import com.allalix.fudao.palette.v4_newui.Logger;
import com.allalix.fudao.palette.v4_newui.OnDrawLineListener;
import com.allalix.fudao.palette.v1.OnEraseFinishedListener;
import com.allalix.fudao.palette.v4_newui.PaintStore;
import com.allalix.fudao.palette.v4_newui.utils.DrawUtils;

public class DockViewDrawer extends View {
    private boolean eraserState;
    private PaintStore paintStore;
    private Path linePath = new Path();
    private Bitmap overlayBitmap;
    private Canvas overlayCanvas;
    private RectF pathBounds = new RectF();
    private Rect dirtyRect = new Rect();
    /**
     * Set to (0,0,width,height) by setBitmaps; both bitmaps are scaled into it when drawn.
     */
    private Rect contentRect;
    private LineDrawHelper drawHelper;
    private Path currentPath;
    private boolean drawingLocked = false;

    public void setEraserState(boolean state) {
        eraserState = state;
    }

    public void setForgroundColor(int forgroundColor) {
        this.forgroundColor = forgroundColor;
        invalidate();
    }

    private int forgroundColor = 0;

    public DockViewDrawer(Context context) {
        this(context, null);
    }

    public void setOnDrawLineListener(OnDrawLineListener onDrawLineListener) {
        this.onDrawLineListener = onDrawLineListener;
    }

    private OnDrawLineListener onDrawLineListener;

    public void setOnEraseFinishedListener(OnEraseFinishedListener onEraseFinishedListener) {
        this.onEraseFinishedListener = onEraseFinishedListener;
    }

    private OnEraseFinishedListener onEraseFinishedListener;

    /**
     * Returns early until setBitmaps has run, and after releaseBitmaps. The draw order is base,
     * overlay, live stroke, then the foreground color over the whole canvas. The eraser preview is
     * drawn into the overlay bitmap itself, while the pen preview goes only onto the screen
     * canvas.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (baseBitmap ==null||baseBitmap.isRecycled()||overlayBitmap==null||overlayBitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(baseBitmap, null, contentRect, null);
        canvas.drawBitmap(overlayBitmap, null, contentRect, null);
        if (eraserState) {
            overlayCanvas.drawPath(currentPath, paintStore.getEraserPaint());
        } else {
            canvas.drawPath(currentPath, paintStore.getPenPaint());
        }
        canvas.drawColor(forgroundColor);
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The event is still consumed while locked, so touches are not passed on to views behind
        // the drawer.
        if (drawingLocked) {
            return true;
        }


        drawHelper.handleTouch(event, 0);
        invalidateCurrentPath();
        return true;
    }

    public void setPaintStore(PaintStore paintStore) {
        this.paintStore = paintStore;
    }

    public DockViewDrawer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initHelper();
    }

    private void initHelper() {
        currentPath = new Path();
        // Lines get width, color or the eraser flag from the current paints and are drawn at zero
        // offset, which means local coordinates. Only after that are they forwarded, so a listener
        // that shifts them in place does not affect this drawing.
        drawHelper = new LineDrawHelper(new LineDrawHelper.OnDrawLineListenerAdapter() {
            @Override
            public void onLinesDrawn(DrawLines lines) {
                if (eraserState) {
                    lines.setWidth(paintStore.getEraserPaint().getStrokeWidth());
                    lines.setEraser(true);
                } else {
                    lines.setWidth(paintStore.getPenPaint().getStrokeWidth());
                    lines.setColor(paintStore.getPenPaint().getColor());
                }
                drawLines(lines, 0, 0);
                if (onDrawLineListener != null) {
                    onDrawLineListener.onLinesDrawn(lines);
                }
            }

            @Override
            public void onPathFinished(Path path) {
                super.onPathFinished(path);
                // The bounds are truncated to int. An empty rect, such as one of zero width or
                // height, is not reported.
                if (onEraseFinishedListener != null && eraserState) {

                    RectF rectf = new RectF();
                    path.computeBounds(rectf, true);
                    Rect rect = new Rect((int) rectf.left, (int) rectf.top, (int) rectf.right, (int) rectf.bottom);
                    if (!rect.isEmpty()) {
                        onEraseFinishedListener.onEraseFinished(rect);
                    }
                }

            }
        });
    }

    /**
     * Redraws only the bounds of currentPath, rounded outward and then grown by
     * DrawUtils.inflateRect.
     */
    private void invalidateCurrentPath() {
        currentPath.computeBounds(pathBounds, true);
        pathBounds.roundOut(dirtyRect);
        DrawUtils.inflateRect(dirtyRect, 2);
        invalidate(dirtyRect);
    }


    private Bitmap baseBitmap;
    private Canvas baseCanvas;

    /**
     * Setting both references to null makes onDraw skip drawing and lets a later setBitmaps fill
     * them again.
     */
    public void releaseBitmaps() {
        if (baseBitmap != null) {
            PaletteBitmapPool.release(baseBitmap);
        }
        baseBitmap = null;
        if (overlayBitmap != null) {
            PaletteBitmapPool.release(overlayBitmap);
        }
        overlayBitmap = null;
    }

    public void setContentScale(float scale) {
    }

    private void fillWhite(Canvas baseCanvas, Rect target) {
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        baseCanvas.drawRect(target, p);
    }

    public void setDrawingLocked(boolean locked) {
        drawingLocked = locked;
    }

    private void fillBackground(Canvas overlayCanvas, Rect target) {
        Paint p = new Paint();
        p.setColor(forgroundColor);
        overlayCanvas.drawRect(target, p);
    }

    /**
     * Locked data clears the target in the overlay. Visible data either clears the overlay
     * (ROTATE) or draws its bitmap into the overlay. Hidden data either fills the base with white
     * (ROTATE) or draws its bitmap into the base.
     */
    public void drawWrap(DataWrap data, Rect r, Rect target) {
        if (data.isLocked()) {
            overlayCanvas.drawRect(target, PaintStore.CLEAR.getPaint());
        } else if (data.isVisible()) {
            if (data.getType() == DataWrap.DataType.ROTATE) {
                overlayCanvas.drawRect(target, PaintStore.CLEAR.getPaint());
            } else {
                DrawUtils.drawWrapBitmap(overlayCanvas, data, r, target);
            }
        } else {
            if (data.getType() == DataWrap.DataType.ROTATE) {
                fillWhite(baseCanvas, target);
            } else {
                DrawUtils.drawWrapBitmap(baseCanvas, data, r, target);
            }
        }
        invalidate();
    }

    /**
     * The shared PaintStore paints are changed here: their width and, for pens, their color stay
     * at this line's values afterward. linePath is reused, so it is reset after each draw. Drawing
     * errors are logged, not thrown.
     */
    public void drawLines(DrawLines dl, int offx, int offy) {
        dl.addToPathAt(linePath,offx, offy);
        Paint paintToUse = null;
        if (dl.isEraser()) {
            paintToUse = dl.isVisible() ? paintStore.getEraserPaint() : paintStore.getHiddenEraserPaint();
            paintToUse.setStrokeWidth(dl.getWidth());
        } else {
            paintToUse = dl.isVisible() ? paintStore.getPenPaint() : paintStore.getHiddenPenPaint();
            paintToUse.setStrokeWidth(dl.getWidth());
            paintToUse.setColor(dl.getColor());
        }

        paintToUse.setStrokeWidth(dl.getWidth());
        try {
            overlayCanvas.drawPath(linePath, paintToUse);
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
        linePath.reset();
        invalidate();
    }

    /**
     * bitmaps[0] becomes the base only while no base is held. bitmaps[1] is scaled into the
     * overlay and then returned to the pool, so the caller must not use it after this call.
     */
    public void setBitmaps(Bitmap[] v4Paper_bitmaps, int width, int height) {

        if (baseBitmap == null) {
            baseBitmap = v4Paper_bitmaps[0];
            baseCanvas = new Canvas(baseBitmap);
        }
        if (overlayBitmap == null) {
            overlayBitmap = PaletteBitmapPool.obtain(width, height, Bitmap.Config.ARGB_8888);
            overlayCanvas = new Canvas(overlayBitmap);
        }
        contentRect = new Rect(0, 0, width, height);

        overlayCanvas.drawBitmap(v4Paper_bitmaps[1], null, contentRect, null);
        PaletteBitmapPool.release(v4Paper_bitmaps[1]);
    }


}
