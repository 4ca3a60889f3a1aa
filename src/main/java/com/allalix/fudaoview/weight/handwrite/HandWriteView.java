/*
 * A signature pad that draws touch strokes through a pen onto an ARGB_4444 bitmap, keeps an
 * undo/redo history of bitmap steps and shows a centered hint until the first touch. The bitmap is
 * created at the measured size by the layout callback set in the constructor, while the pen and
 * paints that onDraw and onTouchEvent use are created by initSize. Each touch goes to the pen with
 * the bitmap canvas first; ACTION_UP then records a step and refreshes canUndo and canRedo, which
 * undo, redo and the StepCallback listener rely on.
 */
package com.allalix.fudaoview.weight.handwrite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.allalix.fudaoutil.extensions.view.ViewExtKt;
import com.allalix.fudaoutil.util.CommonUtils;
import com.allalix.fudaoview.R;
import com.allalix.fudaoview.weight.handwrite.config.PenConfig;
import com.allalix.fudaoview.weight.handwrite.pen.BasePen;
import com.allalix.fudaoview.weight.handwrite.pen.SteelPen;
import com.allalix.fudaoview.weight.handwrite.util.BitmapUtil;
import com.allalix.fudaoview.weight.handwrite.util.StepOperator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 手写板
 */
public class HandWriteView extends View {
    /**
     * Holds the committed strokes and the hint text; resizeBitmap replaces it and release sets it
     * to null.
     */
    private Bitmap bitmap;
    private Paint penPaint;
    private Paint hintPaint;
    private int width, height;
    private Canvas bitmapCanvas;
    private boolean fingerEnable = true;//是否允许手指操作
    private boolean isPenHidden = false;// 是否为平头笔
    private boolean hasContent = false;//是否有内容
    private boolean isDrawing = false; // 是否在画
    private boolean showHint = true;
    private int strokeWidth;
    private int toolType = MotionEvent.TOOL_TYPE_UNKNOWN;
    private BasePen pen;
    /**
     * The down position lets ACTION_UP tell a tap, which records no step, apart from a stroke.
     */
    float downX = 0; //上一次点击的x
    float downY = 0;//上一次点击的y
    /**
     * Read by canSubmit; it is false from ACTION_DOWN until the next ACTION_UP.
     */
    boolean isTouchUp = false;// 是否抬起画笔
    private boolean canRedo;// 重做
    private boolean canUndo;// 撤销
    /**
     * Created together with the bitmap and seeded with it as the first step; clear and
     * resizeBitmap reseed it the same way.
     */
    private StepOperator stepOperator;
    private StepCallback stepCallback;

    public HandWriteView(Context context) {
        this(context, null);
    }


    /**
     * Starts a new history whose first step is this bitmap, then paints the hint using the width
     * and height fields set by onMeasure.
     */
    private void initBitmap(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        stepOperator = new StepOperator();
        stepOperator.addBitmap(bitmap);
        bitmapCanvas = new Canvas(bitmap);
        bitmapCanvas.drawColor(Color.TRANSPARENT);
        drawHint();
    }

    private void initPaint() {
        pen = new SteelPen();
        // Default stroke of 5 dp; setPaintWidth converts its argument from dp in the same way.
        strokeWidth = CommonUtils.dp2px(getContext(), 5);
        penPaint = new Paint();
        penPaint.setColor(PenConfig.PAINT_COLOR);
        penPaint.setStrokeWidth(strokeWidth);
        penPaint.setStyle(Paint.Style.STROKE); // 画笔是直线
        penPaint.setAlpha(255);// 设置透明度
        penPaint.setAntiAlias(true);
        penPaint.setStrokeMiter(1);//笔头为平直的
        pen.setPaint(penPaint);

        hintPaint = new Paint();
        hintPaint.setColor(ContextCompat.getColor(getContext(), R.color.c04));
        hintPaint.setTextAlign(Paint.Align.CENTER);
        hintPaint.setTextSize(getContext().getResources().getDimension(R.dimen.T40));
    }


    public void clearCanvas() {
        // CLEAR mode wipes pixels to full transparency, unlike the plain TRANSPARENT fill in
        // initBitmap, which draws nothing over existing content. The history is left untouched.
        bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        showHint = false;
    }

    public void drawHint() {
        bitmapCanvas.drawText("请签字", width / 2, height / 2, hintPaint);
        showHint = true;
        hasContent = false;
    }


    /**
     * 清空画布
     */
    public void clear() {
        // Unlike clearCanvas, this also resets the pen and restarts the history with a single
        // step, so undo and redo are both disabled and the listener is notified.
        bitmap.eraseColor(Color.TRANSPARENT);
        hasContent = false;
        pen.clear();
        if (stepOperator != null) {
            stepOperator.reset();
            stepOperator.addBitmap(bitmap);
        }
        canUndo = false;
        canRedo = false;
        if (stepCallback != null) {
            stepCallback.onStepChanged();
        }
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Sent on every event, so a scrolling parent cannot take over a stroke once it has begun.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The committed bitmap is drawn first, and the pen's in-progress stroke is drawn on top of
        // it.
        canvas.drawBitmap(bitmap, 0, 0, penPaint);
        //平头笔时不绘制画笔
        if (!isPenHidden) {
            pen.draw(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Type 0 measures the width and type 1 the height.
        width = measureDimension(0, widthMeasureSpec);
        height = measureDimension(1, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        toolType = event.getToolType(event.getActionIndex());
        // With finger input off, only stylus events are handled; every other tool type is refused.
        if ((!fingerEnable && toolType != MotionEvent.TOOL_TYPE_STYLUS)) {
            return false;
        }
        pen.onTouchEvent(event, bitmapCanvas);//先处理画笔，请注意请勿更改这行代码的位置
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                isTouchUp = true;
                // A step is recorded only when the pointer ends away from its down point and at
                // least one ACTION_MOVE arrived; a tap adds nothing.
                if (event.getX() != downX || event.getY() != downY) {
                    if (stepOperator != null) {
                        if (isDrawing) {
                            stepOperator.addBitmap(bitmap);
                        }
                    }
                }
                // The flags are recomputed from the history position after each lift, overriding
                // the canRedo = true set during ACTION_MOVE.
                canRedo = !stepOperator.isAtLastStep();
                canUndo = !stepOperator.isAtFirstStep();
                if (stepCallback != null) {
                    stepCallback.onStepChanged();
                }
                isDrawing = false;
                break;
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                isTouchUp = false;
                isDrawing = false;
                if (showHint) {//第一次绘制擦除签字
                    // The hint is removed on the first touch without adding a history step.
                    clearCanvas();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                hasContent = true;
                canRedo = true;
                isDrawing = true;
                isTouchUp = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                isDrawing = false;
                break;
        }
        invalidate();
        // Every event from an allowed tool is consumed, so the rest of the gesture keeps arriving
        // here.
        return true;
    }


    /**
     * 是否允许手指操作
     *
     * @param enable false不允许，true允许
     */
    public void setFingerEnable(boolean enable) {
        this.fingerEnable = enable;
    }

    public boolean isFingerEnable() {
        return fingerEnable;
    }

    public boolean isPenHidden() {
        return isPenHidden;
    }

    /**
     * 设置颜色
     *
     * @param color 颜色
     */
    public void setPaintColor(int color) {
        // Before initSize there is no paint, so the color is ignored.
        if (penPaint != null) {
            penPaint.setColor(color);
            pen.setPaint(penPaint);
            invalidate();
        }

    }

    /**
     * 设置画笔宽度
     *
     * @param paintWidth 画笔宽度
     */
    public void setPaintWidth(int paintWidth) {
        if (penPaint != null) {
            penPaint.setStrokeWidth(CommonUtils.dp2px(getContext(), paintWidth));
            pen.setPaint(penPaint);
            invalidate();
        }
    }

    public static final int PEN_TYPE_STEEL = 0;// 钢笔
    public static final int PEN_TYPE_FLAT = 1;// 平头笔

    /**
     * 设置钢笔 或 平头笔
     *
     * @param type
     */
    public void setPenType(int type) {
        isPenHidden = false;
        switch (type) {
            case PEN_TYPE_STEEL:
                pen = new SteelPen();
                break;
            case PEN_TYPE_FLAT:
                // The flat type keeps the current pen object and only hides its live drawing in
                // onDraw.
                isPenHidden = true;
                break;
            default:
                break;
        }
        // Whichever pen is active receives the shared paint if it reports needing one, so color
        // and width settings carry over.
        if (pen.needsPaint()) {
            pen.setPaint(penPaint);
        }
        invalidate();
    }

    public void setStepCallback(StepCallback stepCallback) {
        this.stepCallback = stepCallback;
    }

    /**
     * 获取签字bitmap
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * 撤销
     */
    public void undo() {
        if (stepOperator != null) {
            // Acts only when canUndo is set. Reaching the first step clears hasContent, so
            // getSignatureBitmap then returns null.
            if (canUndo) {
                if (!stepOperator.isAtFirstStep()) {
                    canUndo = true;
                    stepOperator.undo(bitmap);
                    hasContent = true;
                    invalidate();
                    if (stepOperator.isAtFirstStep()) {
                        canUndo = false;
                        hasContent = false;
                    }
                } else {
                    canUndo = false;
                }
                // Once a step back has been taken, a later step exists, which re-enables redo.
                if (!stepOperator.isAtLastStep()) {
                    canRedo = true;
                }
                if (stepCallback != null) {
                    stepCallback.onStepChanged();
                }
            }
        }
    }

    /**
     * 重做
     */
    public void redo() {
        if (stepOperator != null) {
            if (canRedo) {
                if (!stepOperator.isAtLastStep()) {
                    canRedo = true;
                    stepOperator.redo(bitmap);
                    hasContent = true;
                    invalidate();
                    // Reaching the last step disables redo.
                    if (stepOperator.isAtLastStep()) {
                        canRedo = false;
                    }
                } else {
                    canRedo = false;
                }
                if (!stepOperator.isAtFirstStep()) {
                    canUndo = true;
                }
                if (stepCallback != null) {
                    stepCallback.onStepChanged();
                }
            }
        }
    }

    public boolean canRedo() {
        return canRedo;
    }

    public boolean canUndo() {
        return canUndo;
    }

    /**
     * 是否可提交
     */
    public boolean canSubmit() {
        // True while a stroke is active or before any lift. After a lift, submission is refused
        // only when a later step exists to redo, e.g. right after an undo.
        if (!isTouchUp) {
            return true;
        }
        return !canRedo();
    }

    /**
     * 释放
     */
    public void release() {
        destroyDrawingCache();
        if (bitmap != null) {
            // Frees the bitmap's pixels, so any reference returned earlier by getBitmap or by an
            // uncompressed getSignatureBitmap becomes unusable.
            bitmap.recycle();
            bitmap = null;
        }
        if (stepOperator != null) {
            stepOperator.release();
            stepOperator = null;
        }
    }

    /**
     * 获取最近Bitmap
     */
    public Bitmap getLastBitmap() {
        return bitmap;
    }

    public interface StepCallback {

        void onStepChanged();// 接口状态回调

    }

    public HandWriteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Stores the size and creates the pen and the paints that onDraw, onTouchEvent and drawHint
     * use.
     */
    public void initSize(int width, int height, final String path) {
        this.width = width;
        this.height = height;
        initPaint();
    }

    public HandWriteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewExtKt.runOnGlobalLayoutWithSize(this, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // Sized from the measured dimensions. While no bitmap exists, an AT_MOST or
                // UNSPECIFIED spec is measured from the width and height fields, e.g. those passed
                // to initSize.
                initBitmap(getMeasuredWidth(), getMeasuredHeight());
                return null;
            }
        });

    }

    /**
     * @param shouldCompress 是否需要压缩
     * @return Bitmap
     */
    public Bitmap getSignatureBitmap(boolean shouldCompress) {
        // Returns null when nothing was drawn since the last clear or hint, or after undo reached
        // the first step. Without compression the live bitmap itself is returned, so later strokes
        // change it.
        if (!hasContent) {
            return null;
        }
        Bitmap needBitmap = bitmap;
        if (shouldCompress) {
            needBitmap = BitmapUtil.compressBitmap(bitmap, 50, 0);
        }
        destroyDrawingCache();
        return needBitmap;
    }

    public void resizeBitmap(Bitmap oldBitmap, int oldSmallWidth, int oldSmallHeight) {
        if (bitmap != null) {
            // When the requested width is at least the current width, the height is recomputed to
            // keep the bitmap's aspect ratio with integer division; e.g. a 400×200 bitmap with
            // width 800 gives 800 * 200 / 400 = 400.
            if (oldSmallWidth >= width) {
                oldSmallHeight = oldSmallWidth * bitmap.getHeight() / bitmap.getWidth();
            }
            width = oldSmallWidth;
            height = oldSmallHeight;
            Bitmap oldNewBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            copyPixels(oldBitmap, oldNewBitmap);
            bitmap = oldNewBitmap;
            // Drawing now targets the new bitmap, and the history restarts with it as the only
            // step, so earlier steps are dropped.
            bitmapCanvas = new Canvas(bitmap);
            if (stepOperator != null) {
                stepOperator.reset();
                stepOperator.addBitmap(bitmap);
            }
            invalidate();
        }
    }

    private void copyPixels(Bitmap oldBitmap, Bitmap newBitmap) {
        try {//防止OOM
            // A null or recycled source, or a caught OutOfMemoryError, leaves the new bitmap
            // transparent.
            if (oldBitmap != null && !oldBitmap.isRecycled()) {
                // The source goes through BitmapUtil.scaleToWidth with the target width. If the
                // result still exceeds the target in width or height, it also goes through
                // scaleToSize, keeping the copy within bounds.
                Bitmap newSign = BitmapUtil.scaleToWidth(oldBitmap, newBitmap.getWidth());
                if (newSign.getWidth() > newBitmap.getWidth() || newSign.getHeight() > newBitmap.getHeight()) {
                    newSign = BitmapUtil.scaleToSize(newSign, newBitmap.getWidth(), newBitmap.getHeight());
                }
                int[] oldSignPixels = new int[newSign.getWidth() * newSign.getHeight()];
                newSign.getPixels(oldSignPixels, 0, newSign.getWidth(), 0, 0, newSign.getWidth(), newSign.getHeight());
                // Pixels land in the top-left corner, with the scaled width as the row stride; any
                // area beyond them stays transparent.
                newBitmap.setPixels(oldSignPixels, 0, newSign.getWidth(), 0, 0, newSign.getWidth(), newSign.getHeight());
            }
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
    }

    public int measureDimension(int type, int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // AT_MOST and UNSPECIFIED give the bitmap's dimension plus padding, falling back to the
        // width or height field before the bitmap exists; e.g. padding of 10 on each side with a
        // 600-wide bitmap gives 620. EXACTLY returns the spec size, and an unknown type gives 0.
        if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.UNSPECIFIED) {
            float imageWidth = width;
            if (type == 0) {
                if (bitmap != null) {
                    imageWidth = bitmap.getWidth();
                }
                return (int) (getPaddingLeft() + imageWidth + getPaddingRight());
            } else if (type == 1) {
                float imageHeight = height;
                if (bitmap != null) {
                    imageHeight = bitmap.getHeight();
                }
                return (int) (getPaddingTop() + imageHeight + getPaddingBottom());
            }
        } else if (specMode == MeasureSpec.EXACTLY) {
            return specSize;
        }
        return 0;
    }
}
