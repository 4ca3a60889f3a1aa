/*
 * Draws a circular floating button on a software layer. For option buttons, the circle unfolds
 * into a rounded bar of option squares, an arrow and a submit circle. When collapsed it shows two
 * text lines, which the score factory or the option factory sets. toggle runs animators that move
 * expandProgress between 0 and 1, while contentWidth and shifted set the measured size and the
 * layout position. Each onDraw recomputes the circle, arrow and option rectangles that
 * onTouchEvent hit-tests, so taps use the geometry of the last frame. canDrag, read by
 * ExpendDragView, is cleared on expand and set again once collapse finishes.
 */
package com.allalix.fudaoagora.corev4.fudao.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.aifudaolib.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FloatButtonView extends View {
    /**
     * These are the two values held in state. STATE_EXPANDED is set as soon as expand runs, and
     * state only leaves it when the collapse animation reaches zero.
     */
    private static final int STATE_COLLAPSED = 1;
    private static final int STATE_EXPANDED = 2;
    private ValueAnimator collapseAnimator;
    private View.OnClickListener clickListener;
    private ContentClickListener contentClickListener;
    private OnTouchDownListener touchDownListener;
    private OnSpreadEndListener spreadEndListener;
    /**
     * ACTION_UP treats the gesture as a tap only when it arrives less than 500 ms after this time.
     */
    private long lastTouchDownTime;
    /**
     * Runs from 0 when collapsed to 1 when fully open and is written by both animators.
     * getContentWidth scales with it, and options are drawn and tappable only when it is exactly
     * 1.
     */
    private float expandProgress;
    private Paint shadowPaint;
    private Paint buttonPaint;
    /**
     * Field initialisers run after the View constructor, so getContext inside dpToPx is already
     * usable here. At density 2, margin = (int)(2*1 + 0.5) = 2 and radius = 40 px.
     */
    private int margin = dpToPx(1.0f);
    /**
     * Centre of the circle in view coordinates. When collapsed it is radius + margin on both axes;
     * expanding towards the left moves centerX to the right end so the bar grows leftwards.
     */
    private int centerX, centerY;
    private int radius = dpToPx(20.0f);
    /**
     * onMeasure reports this size. contentHeight always stays 2*radius + 2*margin, while
     * contentWidth switches between getMinWidth and getMaxWidth.
     */
    private int contentWidth, contentHeight;
    private int screenWidth;
    private RectF expandedBounds = new RectF();
    private ValueAnimator expandAnimator;
    /**
     * Loops index options by this count, so parseOptions keeps it equal to options.size(); it
     * starts at 4 until options are parsed.
     */
    private int optionCount = 4;
    private int optionWidth = dpToPx(25);
    /**
     * A selected square is centred on the same point as an unselected one, so selecting an option
     * enlarges its square in place.
     */
    private int selectedOptionWidth = dpToPx(30);
    /**
     * 文本高度
     **/
    private int textHeight;
    /**
     * 圆形区域
     **/
    private RectF circleBounds = new RectF();
    /**
     * 控件的状态
     **/
    private int state = STATE_COLLAPSED;
    /**
     * 是否为可用状态,即是否为可响应点击的
     **/
    private boolean enabled = true;
    /**
     * 收起时显示的两行文字
     **/
    private String[] texts = new String[2];
    private List<Option> options = new ArrayList<>();
    /**
     * 选择模式
     **/
    private OptionMode mode = OptionMode.SINGLE;
    /**
     * 单选模式下当前选中的下标
     **/
    private int selectedIndex = -1;
    /**
     * Set by the factories; score buttons throw on toggle and only ever show the two text lines.
     */
    private boolean scoreMode;
    /**
     * 是否向右展开(按钮位于屏幕左半边)
     **/
    private boolean onLeftSide;
    /**
     * Scratch baseline for the option label currently being drawn.
     */
    private float textY = 0.0f;
    /**
     * 箭头的填充
     **/
    private Path arrowPath = new Path();
    /**
     * 箭头的bounds
     **/
    private RectF arrowBounds = new RectF();
    /**
     * 箭头填充使用的圆角效果
     **/
    private CornerPathEffect cornerEffect = new CornerPathEffect(dpToPx(2.0f));
    /**
     * A score button marked as scored consumes taps without calling the click listener.
     */
    private boolean scored;
    /**
     * 向左展开时布局是否需要左移
     **/
    private boolean shifted = false;
    /**
     * Half of the textPaint font descent; y positions subtract it to lift text towards the optical
     * centre.
     */
    private float textBaseline;
    private int optionTextHeight;
    private Paint textPaint;
    private Paint optionTextPaint;
    /**
     * Package-private so that ExpendDragView can read it.
     */
    boolean canDrag = true;
    private Path circlePath = new Path();
    /**
     * Only the factories use this constructor; they set scoreMode and the texts or options after
     * init has run.
     */
    private FloatButtonView(Context context) {
        super(context);
        init();
    }

    /**
     * 构造打分样式的按钮
     *
     * @param context 环境
     * @param num     编号
     * @param scored  是否打分
     * @return 悬浮球View
     */
    public static FloatButtonView createScoreButton(Context context, int num, boolean scored) {
        FloatButtonView floatButtonView = new FloatButtonView(context);
        floatButtonView.scoreMode = true;
        floatButtonView.setScore(num, scored);
        return floatButtonView;
    }

    /**
     * 构造延展/提示样式的按钮
     *
     * @param context 环境
     * @param options 选项
     * @param mode    模式
     * @return 悬浮球View
     */
    public static FloatButtonView createOptionButton(Context context, String options, String mode) {
        FloatButtonView floatButtonView = new FloatButtonView(context);
        floatButtonView.scoreMode = false;
        // parseOptions fills options and mode, while the two collapsed labels are fixed text.
        floatButtonView.parseOptions(options, mode);
        floatButtonView.texts[0] = "选项";
        floatButtonView.texts[1] = "控件";
        return floatButtonView;
    }

    public FloatButtonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setContentClickListener(ContentClickListener contentClickListener) {
        this.contentClickListener = contentClickListener;
    }

    public void setEnableClick(boolean enable) {
        this.enabled = enable;
        invalidate();
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        clickListener = l;
    }

    public void setOnSpreadEndlistener(OnSpreadEndListener listener) {
        spreadEndListener = listener;
    }

    public void setOnTouchDownListener(OnTouchDownListener touchDownListener) {
        this.touchDownListener = touchDownListener;
    }

    /**
     * Builds the paints, the collapsed geometry and the animators. Text heights are measured from
     * one CJK glyph at the T03 and T07 sizes and reused for all later text placement.
     */
    private void init() {
        // 由于代码中有关于阴影的设置,要关闭硬件加速
        centerY = radius + margin;
        centerX = radius + margin;
        contentWidth = radius * 2 + margin * 2;
        contentHeight = radius * 2 + margin * 2;
        // Read once, so expand compares against the display width at construction time.
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setDither(true);
        shadowPaint.setShadowLayer(6, 0, 0, ContextCompat.getColor(getContext(), R.color.c11_a16));
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(ContextCompat.getColor(getContext(), R.color.c01));
        buttonPaint = new Paint();
        buttonPaint.setAntiAlias(true);
        buttonPaint.setDither(true);
        buttonDrawable = ContextCompat.getDrawable(getContext(), R.drawable.gradient_blue_button);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.T03));

        optionTextPaint = new Paint();
        optionTextPaint.setAntiAlias(true);
        optionTextPaint.setDither(true);
        optionTextPaint.setTextAlign(Paint.Align.CENTER);
        optionTextPaint.setTextSize(getContext().getResources().getDimension(R.dimen.T07));

        Rect bounds = new Rect();
        textPaint.getTextBounds("好", 0, 1, bounds);
        textHeight = bounds.height();
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        textBaseline = fontMetrics.descent / 2;
        optionTextPaint.getTextBounds("好", 0, 1, bounds);
        optionTextHeight = bounds.height();
        initAnimators();
    }

    private Rect drawRect = new Rect();
    private Drawable buttonDrawable;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Collapsed state draws nothing while the first text is empty. The expanded draw order
        // matters because options, arrow and submit all reuse buttonPaint, and each sets the style
        // it needs.
        switch (state) {
            case STATE_COLLAPSED:
                if (TextUtils.isEmpty(texts[0])) {
                    break;
                }
                drawCircleButton(canvas);
                drawTexts(canvas);
                break;
            case STATE_EXPANDED:
                drawBackground(canvas);
                drawOptions(canvas);
                drawArrow(canvas);
                drawSubmitButton(canvas);
                break;
        }
    }

    /**
     * The bar runs from the circle's far edge across the animated content width plus one radius,
     * giving round ends of radius r. On the right side it mirrors leftwards from centerX.
     */
    private void drawBackground(Canvas canvas) {
        if (onLeftSide) {
            expandedBounds.set(centerX - radius , centerY - radius, centerX + getContentWidth() + radius, centerY + radius);
        } else {
            expandedBounds.set(centerX - radius - getContentWidth(), centerY - radius, centerX + radius, centerY + radius);
        }
        // Filling with shadowPaint draws the background and its shadow in one call;
        // getCurrentBound reports expandedBounds.
        canvas.drawRoundRect(expandedBounds, radius, radius, shadowPaint);
    }

    private void drawSubmitButton(Canvas canvas) {
        buttonPaint.setStyle(Paint.Style.FILL);
        // Clears the corner effect that drawArrow left on the shared buttonPaint.
        buttonPaint.setPathEffect(null);
        circlePath.reset();
        circlePath.addCircle(centerX, centerY, radius, Path.Direction.CW);
        // The circleBounds recorded here is the submit hit area used by onTouchEvent.
        circlePath.computeBounds(circleBounds, true);
        if (enabled) {
            circleBounds.round(drawRect);
            buttonDrawable.setBounds(drawRect);
            buttonDrawable.draw(canvas);
        } else {
            buttonPaint.setColor(ContextCompat.getColor(getContext(), R.color.c04));
            canvas.drawCircle(centerX, centerY, radius, buttonPaint);
        }
        if (enabled) {
            textPaint.setColor(ContextCompat.getColor(getContext(), R.color.c01));
        } else {
            textPaint.setColor(ContextCompat.getColor(getContext(), R.color.c22));
        }
        canvas.drawText("提交", centerX, centerY - textBaseline + textHeight / 2f, textPaint);
    }

    /**
     * Picks the unfold side from the view's current left edge. If the circle centre lies left of
     * mid-screen, the bar grows right. Otherwise the centre moves to the right end and shifted
     * makes layout pull the view left; at density 2 with four options, getMaxWidth is 444, so
     * centerX becomes 402. contentWidth jumps to full width at once, while the drawing grows with
     * expandProgress.
     */
    private void expand() {
        if (state == STATE_EXPANDED) {
            return;
        }
        shifted = false;
        contentWidth = getMaxWidth();
        int left = getLeft();
        // getLeft is relative to the parent and is compared here with the display width.
        onLeftSide = left + radius < screenWidth / 2.0f;
        if (onLeftSide) {
            centerX = radius + margin;
            centerY = radius + margin;
            requestLayout();
        } else {
            centerX = getMaxWidth() - radius - margin;
            centerY = radius + margin;
            shifted = true;
            requestLayout();
        }
        state = STATE_EXPANDED;
        // Dragging is blocked and enabled is recomputed from the current selection before the
        // animation starts, so submit shows as disabled when nothing is selected.
        canDrag = false;
        updateEnabled();
        expandAnimator.start();
    }

    /**
     * Rounds to the nearest pixel; for example, 12 dp at density 3 gives (int)36.5 = 36.
     */
    private int dpToPx(float dp) {
        return (int) (getContext().getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * Width of the option strip without the circle: the option squares, one radius, and a 12 dp
     * gap before each option plus one after the last, all scaled by expandProgress. At density 2
     * with four options: 4*50 + 40 + 24*5 = 360 at progress 1, and 180 halfway.
     */
    private int getContentWidth() {
        return (int) (expandProgress * (optionCount * optionWidth + radius + dpToPx(12) * (optionCount + 1)));
    }

    /**
     * Content width at progress 1 plus the circle's diameter and both margins; for example, 360 +
     * 80 + 4 = 444.
     */
    private int getMaxWidth() {
        return optionCount * optionWidth + radius * 3 + dpToPx(12) * (optionCount + 1) + margin * 2;
    }

    private int getMinWidth() {
        return radius * 2 + margin * 2;
    }

    private void drawOptions(Canvas canvas) {
        buttonPaint.setStyle(Paint.Style.STROKE);
        buttonPaint.setStrokeWidth(dpToPx(0.5f));
        buttonPaint.setColor(ContextCompat.getColor(getContext(), R.color.c04));
        // Options appear only once the unfold is complete; during both animations only the
        // background, arrow and submit circle are drawn.
        if (expandProgress != 1) {
            return;
        }

        for (int i = 0; i < optionCount; i++) {
            int width;
            // A selected option gets a larger filled square with light text; any other option is
            // outlined at optionWidth.
            if (options.get(i).isSelected()) {
                buttonPaint.setColor(ContextCompat.getColor(getContext(), R.color.g01));
                buttonPaint.setStyle(Paint.Style.FILL);
                optionTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.c01));
                width = selectedOptionWidth;
            } else {
                buttonPaint.setColor(ContextCompat.getColor(getContext(), R.color.c04));
                buttonPaint.setStyle(Paint.Style.STROKE);
                optionTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.r08));
                width = optionWidth;
            }
            if (onLeftSide) {
                // The centre of option i is (centerX + radius) + (12dp + optionWidth)*(i+1) -
                // optionWidth/2. At density 2 with i = 0: 82 + 74 - 25 = 131, giving an unselected
                // square from 106 to 156, 24 px past the circle.
                options.get(i).getBounds().set((centerX + radius) + (dpToPx(12) + optionWidth) * (i + 1) - optionWidth / 2f - width / 2f, centerY - width / 2f, (centerX + radius) + (dpToPx(12) + optionWidth) * (i + 1) - optionWidth / 2f + width / 2f, centerY + width / 2f);
                canvas.drawRoundRect(options.get(i).getBounds(), dpToPx(2), dpToPx(2), buttonPaint);
                // Averaging the box's top and bottom and subtracting the average of the font's top
                // and bottom metrics gives a baseline that centres the glyphs vertically in the
                // square.
                textY = (options.get(i).getBounds().top + options.get(i).getBounds().bottom - optionTextPaint.getFontMetricsInt().top - optionTextPaint.getFontMetricsInt().bottom) / 2f;
                // right - width/2 is the horizontal centre of the square, which matches the CENTER
                // alignment of optionTextPaint.
                canvas.drawText(options.get(i).getText(), options.get(i).getBounds().right - width / 2f, textY, optionTextPaint);
            } else {
                // Same layout mirrored from the strip's left end, centerX - getContentWidth(),
                // which is the full strip's left end because options are drawn only at progress 1.
                options.get(i).getBounds().set((centerX - getContentWidth()) + (dpToPx(12) + optionWidth) * (i + 1) - optionWidth / 2f - width / 2f, centerY - width / 2f, (centerX - getContentWidth()) + (dpToPx(12) + optionWidth) * (i + 1) - optionWidth / 2f + width / 2f, centerY + width / 2f);
                canvas.drawRoundRect(options.get(i).getBounds(), dpToPx(2), dpToPx(2), buttonPaint);
                textY = (options.get(i).getBounds().top + options.get(i).getBounds().bottom - optionTextPaint.getFontMetricsInt().top - optionTextPaint.getFontMetricsInt().bottom) / 2f;
                canvas.drawText(options.get(i).getText(), options.get(i).getBounds().right - width / 2f, textY, optionTextPaint);
            }
        }
    }

    /**
     * Draws the gradient drawable over the circle and records circleBounds, the hit area for
     * collapsed taps.
     */
    private void drawCircleButton(Canvas canvas) {
        buttonPaint.setStyle(Paint.Style.FILL);
        circlePath.reset();
        circlePath.addCircle(centerX, centerY, radius, Path.Direction.CW);
        circlePath.computeBounds(circleBounds, true);
        circleBounds.round(drawRect);
        buttonDrawable.setBounds(drawRect);
        buttonDrawable.setDither(true);
        buttonDrawable.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs, so every change to contentWidth needs requestLayout to take
        // effect.
        setMeasuredDimension(contentWidth, contentHeight);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only DOWN and UP are consumed here; every other action, such as MOVE or CANCEL, goes to
        // View's default handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchDownTime = System.currentTimeMillis();
                if (touchDownListener != null) {
                    touchDownListener.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_UP:
                long now = System.currentTimeMillis();
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Counts as a tap only when released within 500 ms of the down, and the up point
                // is tested against the areas recorded by the last draw.
                if (now - lastTouchDownTime < 500L) {
                    if (state == STATE_COLLAPSED) {
                        // 防止查阅长摁进入点击状态
                        if (clickListener != null && circleBounds.contains(x, y)) {
                            if (scoreMode && scored) {
                                return true;
                            }
                            clickListener.onClick(this);
                        }
                    } else {
                        if (contentClickListener != null) {
                            // Submit fires only while enabled, which updateEnabled ties to a
                            // non-empty result.
                            if (circleBounds.contains(x, y)) {
                                if (enabled) {
                                    contentClickListener.onSubmit(getResult());
                                }
                            } else if (arrowBounds.contains(x, y)) {
                                contentClickListener.onArrowClick();
                            } else {
                                for (int i = 0; i < optionCount; i++) {
                                    if (expandProgress == 1 && options.get(i).getBounds().contains(x, y)) {
                                        // Single mode keeps at most one selection. Tapping the
                                        // selected option clears it and sets selectedIndex to -1;
                                        // tapping another moves the selection, so with option 1
                                        // selected, a tap on 3 deselects 1 and sets selectedIndex
                                        // to 3.
                                        if (mode == OptionMode.SINGLE) {
                                            if (selectedIndex == -1) {
                                                selectedIndex = i;
                                                options.get(i).setSelected(true);
                                            } else {
                                                if (options.get(i).isSelected()) {
                                                    options.get(i).setSelected(false);
                                                    selectedIndex = -1;
                                                } else {
                                                    options.get(selectedIndex).setSelected(false);
                                                    selectedIndex = i;
                                                    options.get(selectedIndex).setSelected(true);
                                                }
                                            }
                                        } else if (mode == OptionMode.MULTI) {
                                            // Multi mode just flips the tapped option.
                                            options.get(i).setSelected(!options.get(i).isSelected());
                                        }
                                        // The listener hears of the tap after the selection
                                        // changes; enabled is then recomputed so the submit circle
                                        // redraws in its new state.
                                        contentClickListener.onOptionClick(i);
                                        updateEnabled();
                                        invalidate();
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }

    /**
     * 动画所需
     */
    private void initAnimators() {
        // The int range is never read; only the animated fraction, from 0 to 1 over 200 ms, drives
        // expandProgress. The last update reports 1, which fires onSpreadEnd.
        expandAnimator = ValueAnimator.ofInt(0, 100);
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                expandProgress = animation.getAnimatedFraction();
                invalidate();
                if (expandProgress == 1) {
                    if (spreadEndListener != null) {
                        spreadEndListener.onSpreadEnd();
                    }
                }
            }
        });
        expandAnimator.setDuration(200L);
        collapseAnimator = ValueAnimator.ofInt(0, 100);
        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Runs the fraction backwards. Only at 0 are state, size and centre reset and
                // layout requested, so the view keeps its expanded footprint until the animation
                // ends.
                expandProgress = 1 - animation.getAnimatedFraction();
                invalidate();
                if (expandProgress == 0) {
                    resetToCollapsed();
                    requestLayout();
                }
            }
        });
        collapseAnimator.setDuration(200L);
    }

    /**
     * Because state stays expanded until the animation completes, calling this again mid-animation
     * restarts the collapse instead of expanding.
     */
    private void collapse() {
        if (state == STATE_COLLAPSED) {
            return;
        }
        collapseAnimator.start();
    }

    /**
     * Draws a triangle whose tip sits at the strip's outer end and points back towards the circle.
     * It is 8 dp deep and 12 dp tall, with corners rounded by cornerEffect, and it follows the
     * animated width.
     */
    private void drawArrow(Canvas canvas) {
        buttonPaint.setColor(ContextCompat.getColor(getContext(), R.color.r08));
        buttonPaint.setStyle(Paint.Style.FILL);
        buttonPaint.setPathEffect(cornerEffect);
        arrowPath.reset();
        if (onLeftSide) {
            arrowPath.moveTo(centerX + getContentWidth(), centerY);
            arrowPath.lineTo(centerX + getContentWidth() + dpToPx(8), centerY - dpToPx(6));
            arrowPath.lineTo(centerX + getContentWidth() + dpToPx(8), centerY + dpToPx(6));
        } else {
            arrowPath.moveTo(centerX - getContentWidth(), centerY);
            arrowPath.lineTo(centerX - getContentWidth() - dpToPx(8), centerY - dpToPx(6));
            arrowPath.lineTo(centerX - getContentWidth() - dpToPx(8), centerY + dpToPx(6));
        }
        arrowPath.close();
        arrowPath.computeBounds(arrowBounds, true);
        // The negative inset widens the recorded bounds by 10 dp on each side and 6 dp above and
        // below, making the tap target larger than the drawn triangle.
        arrowBounds.inset(-dpToPx(10), -dpToPx(6));
        canvas.drawPath(arrowPath, buttonPaint);
    }

    /**
     * Restores the collapsed geometry and turns dragging and clicking back on. The selection in
     * options and selectedIndex is left as it is, and callers request layout themselves.
     */
    private void resetToCollapsed() {
        shifted = false;
        contentWidth = getMinWidth();
        centerY = radius + margin;
        centerX = radius + margin;
        state = STATE_COLLAPSED;
        canDrag = true;
        enabled = true;
    }

    /**
     * 获取当前状态下占据的bounds
     *
     * @return 当前悬浮球 占据的 bounds
     */
    public RectF getCurrentBound() {
        // A union into an empty rect gives a copy of the bounds from the last draw, so callers
        // cannot change the view's own rectangles; before any draw the result is empty.
        RectF accurate = new RectF();
        if (state == STATE_COLLAPSED) {
            accurate.union(circleBounds);
        } else if (state == STATE_EXPANDED) {
            accurate.union(expandedBounds);
        }
        return accurate;
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        // 向左展开时整体左移,保持圆形按钮位置不变
        if (shifted) {
            // Moving both edges left by getMaxWidth - getMinWidth keeps the circle still on
            // screen. At density 2 with four options, the shift is 444 - 84 = 360, and centerX 402
            // - 360 = 42 equals the collapsed centre.
            super.layout(l - (getMaxWidth() - radius * 2 - margin * 2), t, r - (getMaxWidth() - radius * 2 - margin * 2), b);
        } else {
            super.layout(l, t, r, b);
        }
    }

    /**
     * 获得选择的结果
     *
     * @return 根据不同的 {@link OptionMode} 获取结果
     */
    private String getResult() {
        // Single mode returns the selected text, or an empty string when nothing is selected.
        // Multi mode joins the selected texts in list order with commas; for options A, B and C
        // with A and C selected, it returns "A,C".
        StringBuilder builder = new StringBuilder();
        if (mode == OptionMode.SINGLE) {
            if (selectedIndex != -1) {
                builder.append(options.get(selectedIndex).getText());
            }
        } else if (mode == OptionMode.MULTI) {
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i).isSelected()) {
                    builder.append(options.get(i).getText());
                    builder.append(",");
                }
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
        }
        return builder.toString();
    }

    /**
     * 展开/收起
     */
    public void toggle() {
        // Score buttons never expand, so toggle throws for them.
        if (scoreMode) {
            throw new RuntimeException("打分状态不允许展开操作");
        }
        if (state == STATE_COLLAPSED) {
            expand();
        } else {
            collapse();
        }
    }

    @SuppressLint("DefaultLocale")
    public void setScore(int num, boolean scored) {
        this.texts[0] = scored ? "已打分" : "打分";
        this.texts[1] = String.format("第%d张", num);
        this.scored = scored;
        invalidate();
    }

    private int spacing = dpToPx(2);

    /**
     * Places two lines around centerY: the first baseline sits spacing/2 above centre, and the
     * second sits textHeight + spacing below the first. Score buttons size the first line by
     * scored state and draw the second at T01.
     */
    private void drawTexts(Canvas canvas) {
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.c01));
        if (scoreMode) {
            if (scored) {
                textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.T03));
            } else {
                textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.T05));
            }
            canvas.drawText(texts[0], centerX, centerY - textBaseline - spacing / 2f, textPaint);
            textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.T01));
            canvas.drawText(texts[1], centerX, centerY - textBaseline + spacing / 2f + textHeight, textPaint);
        } else {
            textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.T03));
            canvas.drawText(texts[0], centerX, centerY - textBaseline - spacing / 2f, textPaint);
            canvas.drawText(texts[1], centerX, centerY - textBaseline + spacing / 2f + textHeight, textPaint);
        }
    }

    /**
     * 切换选项,并重置为收起状态
     *
     * @param options 待选择的内容,以逗号分隔
     * @param mode    以逗号分隔,多于一项时为多选,否则为单选
     */
    public void setOptions(String options, String mode) {
        // Replaces the options and mode, clears the single selection, and switches to the
        // collapsed layout without animating.
        parseOptions(options, mode);
        selectedIndex = -1;
        resetToCollapsed();
        requestLayout();
    }

    private void updateEnabled() {
        // Submit is enabled exactly when getResult is non-empty, that is, when at least one option
        // is selected.
        enabled = !TextUtils.isEmpty(getResult());
    }

    private void parseOptions(String options, String mode) {
        // String.split drops trailing empty pieces, so "A,B," gives two options and an empty
        // string gives one option with empty text; a null argument throws.
        List<String> optionTexts = Arrays.asList(options.split(","));
        String modes = mode;
        List<String> options1 = Arrays.asList(modes.split(","));
        // Only the number of comma pieces in mode matters: "x" gives SINGLE and "x,y" gives MULTI.
        this.mode = options1.size() > 1 ? OptionMode.MULTI : OptionMode.SINGLE;
        this.optionCount = optionTexts.size();
        this.options.clear();
        for (int i = 0; i < optionCount; i++) {
            RectF bounds = new RectF();
            Option option = new Option();
            option.setBounds(bounds);
            option.setIndex(i);
            option.setText(optionTexts.get(i));
            option.setSelected(false);
            this.options.add(option);
        }
    }

    /**
     * Callbacks for the expanded state: onSubmit receives getResult, and onOptionClick receives
     * the tapped index after its selection has changed.
     */
    public interface ContentClickListener {
        void onSubmit(String result);

        void onArrowClick();

        void onOptionClick(int index);
    }

    /**
     * Called from the expand animator when progress reaches 1.
     */
    public interface OnSpreadEndListener {
        void onSpreadEnd();
    }


    public interface OnTouchDownListener {
        void onTouchDown();
    }

    public enum OptionMode {
        SINGLE,
        MULTI
    }

    /**
     * FudaoRootView captures this button only while canDrag is true and the touched view is the
     * one getView returns.
     */
    public class ExpendDragView extends DragView {
        @Override
        boolean matchesView(View draggedView) {
            return canDrag && getView() == draggedView;
        }

    }

    /**
     * Holds an option's label, its selected flag, and the rectangle that drawOptions writes and
     * onTouchEvent tests.
     */
    private class Option {
        private RectF bounds;
        private boolean selected;
        private String text;
        private int index;

        public String getText() {
            return text;
        }

        boolean isSelected() {
            return selected;
        }

        RectF getBounds() {
            return bounds;
        }

        public int getIndex() {
            return index;
        }

        void setBounds(RectF bounds) {
            this.bounds = bounds;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setText(String text) {
            this.text = text;
        }

        void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
