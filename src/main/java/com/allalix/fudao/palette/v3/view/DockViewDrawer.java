/*
 * Renders one dock region from two bitmaps, a base layer and an overlay layer, both scaled into
 * contentRect, and turns touches into pen or eraser strokes. Touches go to LineDrawHelper.
 * Finished lines come back through onLinesReady, where they take the current paint settings;
 * drawLines draws them into the overlay, and they are then forwarded to the owner's listener.
 * Remote content arrives through drawWrap and drawLines. setBitmaps and setPaintStore must be
 * called first: onDraw skips while either bitmap is missing, and stroke handling reads the paint
 * store.
 */
package com.allalix.fudao.palette.v3.view;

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
import com.allalix.fudao.palette.v3.DataWrap;
import com.allalix.fudao.palette.v3.DrawLines;
import com.allalix.fudao.palette.v3.LineDrawHelper;
import com.allalix.fudao.palette.v3.Logger;
import com.allalix.fudao.palette.v3.OnDrawLineListener;
import com.allalix.fudao.palette.v1.OnEraseFinishedListener;
import com.allalix.fudao.palette.v3.PaintStore;
import com.allalix.fudao.palette.v3.R;
import com.allalix.fudao.palette.v3.utils.DrawUtils;

public class DockViewDrawer extends View {
    /**
     * Canvases over the two bitmaps; created in setBitmaps and null before it.
     */
    private Canvas baseCanvas, overlayCanvas;
    private Bitmap baseBitmap;
    private Bitmap overlayBitmap;
    private LineDrawHelper lineHelper;

    private Rect contentRect; // 教具内容区域
    private Path drawPath;
    /**
     * Scratch path filled by drawLines and reset after each use.
     */
    private Path linePath = new Path();

    private PaintStore paintStore;

    private RectF pathBounds = new RectF();

    private Rect dirtyRect = new Rect();

    private OnDrawLineListener drawLineListener;

    private OnEraseFinishedListener eraseListener;

    private Paint strokePaint = new Paint();
    private boolean touchBlocked = false;
    private boolean eraserMode;
    private int backgroundColor = Color.TRANSPARENT;

    public DockViewDrawer(Context context) {
        this(context, null);
    }

    /**
     * Draws the two layers, then the in-progress path, then a one-pixel border. In eraser mode the
     * path is drawn into the overlay bitmap itself, so it persists; a pen path is drawn only on
     * the screen canvas, as a preview.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (baseBitmap==null || baseBitmap.isRecycled()){
            return;
        }
        if (overlayBitmap ==null || overlayBitmap.isRecycled()){
            return;
        }


        canvas.drawBitmap(baseBitmap,null,contentRect,null);
        canvas.drawBitmap(overlayBitmap,null,contentRect,null);

        if (eraserMode){
            overlayCanvas.drawPath(drawPath, paintStore.getEraserPaint());
        }else{
            canvas.drawPath(drawPath, paintStore.getPenPaint());
        }

        // The edges sit at width-1 and height-1 so the right and bottom lines stay inside the
        // view.
        canvas.drawLine(0,0,getWidth()*1.f-1,0,strokePaint);
        canvas.drawLine(0,0,0,getHeight()*1.f-1,strokePaint);
        canvas.drawLine( getWidth()*1.f-1,0,getWidth()*1.f-1,getHeight()*1.f-1,strokePaint);
        canvas.drawLine( 0,getHeight()*1.f-1,getWidth()*1.f-1,getHeight()*1.f-1,strokePaint);

        canvas.drawColor(backgroundColor);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A blocked view still consumes events, so they do not reach the views behind it.
        if (touchBlocked){
            return true;
        }
        // After each event only the area around the current path is redrawn.
        lineHelper.onTouchEvent(event,0);
        invalidateDirty();
        return true;
    }

    public void setEraserState(boolean eraser){
        eraserMode =eraser;
    }

    public void setForgroundColor(int resid){
        backgroundColor = resid;
        invalidate();
    }

    public void setOnDrawLineListener(OnDrawLineListener listener) {
        this.drawLineListener = listener;
    }

    public void setOnEraseFinishedListener(OnEraseFinishedListener l){
        this.eraseListener = l;
    }

    public void setPaintStore(PaintStore store) {
        this.paintStore = store;
    }

    public DockViewDrawer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDrawing();
    }

    private void initDrawing() {
        drawPath = new Path();
        strokePaint.setColor(getContext().getResources().getColor(R.color.r01));
        // Half a density unit, truncated to int: 1 px at density 2, and 0 (a hairline) at density
        // 1.5.
        int defaultStrokeWidth = (int) (getContext().getResources().getDisplayMetrics().density*0.5f);
        strokePaint.setStrokeWidth(defaultStrokeWidth);
        lineHelper = new LineDrawHelper(new LineDrawHelper.OnDrawLineListenerAdapter() {
            @Override
            public void onLinesReady(DrawLines cache) {
                // Each finished line takes its width, and for pens its color, from the paint store
                // at the moment it completes. It is drawn locally at offset 0 before being handed
                // to the listener.
                if (eraserMode){
                    cache.setWidth(paintStore.getEraserPaint().getStrokeWidth());
                    cache.setEraser(true);
                }else {
                    cache.setWidth(paintStore.getPenPaint().getStrokeWidth());
                    cache.setColor(paintStore.getPenPaint().getColor());
                }
                drawLines(cache, 0, 0);
                if (drawLineListener != null) {
                    drawLineListener.onLinesReady(cache);
                }
            }

            @Override
            public void onPathReady(Path path) {
                super.onPathReady(path);
                // Erase paths report their bounds, truncated to whole pixels, and only when the
                // bounds are non-empty.
                if (eraseListener != null && eraserMode){
                    RectF rectF = new RectF();
                    path.computeBounds(rectF,true);
                    Rect r = new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
                    if (!r.isEmpty()) {
                        eraseListener.onEraseFinished(r);
                    }
                }
            }
        });
    }

    /**
     * 重绘当前路径所在的区域
     */
    private void invalidateDirty() {
        // The bounds are rounded outward and widened by 2 through DrawUtils.expand before the
        // partial invalidate.
        drawPath.computeBounds(pathBounds,true);
        pathBounds.roundOut(dirtyRect);
        DrawUtils.expand(dirtyRect,2);
        invalidate(dirtyRect);
    }

    /**
     * Returns both bitmaps to the pool and clears the references so onDraw stops drawing;
     * setBitmaps then creates new ones, because the fields are null.
     */
    public void releaseBitmaps(){
        if (baseBitmap !=null){
            PaletteBitmapPool.release(baseBitmap);
        }
        baseBitmap =null;
        if (overlayBitmap !=null){
            PaletteBitmapPool.release(overlayBitmap);
        }
        overlayBitmap =null;
    }

    private void fillWhite(Canvas canvas,Rect rect){
        Paint paint =new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(rect,paint);
    }
    public void setTouchBlocked(boolean blocked){
        touchBlocked = blocked;
    }

    public void setContentScale(float scale){}

    private void fillBackground(Canvas canvas,Rect rect){
        Paint paint =new Paint();
        paint.setColor(backgroundColor);
        canvas.drawRect(rect,paint);
    }

    /**
     * Chooses the layer by state. A locked wrap clears dstRect on the overlay. A transformed wrap
     * goes to the overlay, where a rotation clears the area instead of drawing. Otherwise the base
     * layer gets the bitmap, or a white fill for a rotation. Clearing uses the default store's
     * eraser paint, not the local store.
     */
    public void drawWrap(DataWrap wrap,Rect srcRect,Rect dstRect){
        // check current state;
        if (wrap.isLocked()) {
            overlayCanvas.drawRect(dstRect, PaintStore.DEFAULT_STORE.getEraserPaint());
        } else if (wrap.isTransformed()) {
            if (wrap.getDataType() == DataWrap.DataType.ROTATE){
                overlayCanvas.drawRect(dstRect, PaintStore.DEFAULT_STORE.getEraserPaint());
            }else {
                DrawUtils.drawBitmap(overlayCanvas,wrap,srcRect,dstRect);
            }
        } else {
            if (wrap.getDataType() == DataWrap.DataType.ROTATE) {
                fillWhite(baseCanvas, dstRect);
            }else {
                DrawUtils.drawBitmap(baseCanvas, wrap, srcRect, dstRect);
            }
        }
        invalidate();
    }

    /**
     * Picks the pen or eraser paint, or their hidden variants for invisible lines, and sets the
     * line's width and pen color on that paint before drawing into the overlay. These are the
     * store's shared Paint objects, so the settings stay on them after the call.
     */
    public void drawLines(DrawLines cache,int offsetX,int offsetY) {
        cache.appendTo(linePath, offsetX, offsetY);
        Paint paint;
        if (cache.isEraser()){
            if (cache.isVisible()){
                paint = paintStore.getEraserPaint();
            }else{
                paint = paintStore.getHiddenEraserPaint();
            }
            paint.setStrokeWidth(cache.getWidth());
        }else {
            if (cache.isVisible()) {
                paint = paintStore.getPenPaint();
            } else {
                paint = paintStore.getHiddenPenPaint();
            }
            paint.setStrokeWidth(cache.getWidth());
            paint.setColor(cache.getColor());
        }
        paint.setStrokeWidth(cache.getWidth());
        // A drawing failure is logged, and the path is still reset afterwards.
        try {
            overlayCanvas.drawPath(linePath, paint);
        } catch (Exception e) {
            Logger.logException(e);
        }
        linePath.reset();
        invalidate();
    }

    /**
     * The base bitmap is bitmaps[0] itself and is taken only on the first call; the overlay is
     * obtained once from the pool at width by height. Every call redraws bitmaps[1], scaled, onto
     * the overlay and returns it to the pool, so the caller must not use it afterwards.
     */
    public  void setBitmaps(Bitmap[] bitmaps,int width,int height) {
        if (baseBitmap == null){
            baseBitmap = bitmaps[0];
            baseCanvas = new Canvas(baseBitmap);
        }
        if (overlayBitmap == null){
            overlayBitmap = PaletteBitmapPool.obtain(width, height, Bitmap.Config.ARGB_8888);
            overlayCanvas = new Canvas(overlayBitmap);
        }
        contentRect = new Rect(0, 0, width, height);
        overlayCanvas.drawBitmap(bitmaps[1],null,contentRect,null);
        PaletteBitmapPool.release(bitmaps[1]);
    }

}
