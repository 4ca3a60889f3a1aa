/*
 * Draws a floating round button that, in score mode, shows two lines of title text and, in options
 * mode, expands into a pill holding a row of selectable options, an arrow and a submit circle. The
 * factory methods choose the mode, and toggle runs expand or collapse. Those change the measured
 * width, move the circle to the end away from the screen edge and run a 200 ms animator whose
 * progress scales the content width on every frame. onTouchEvent treats a press shorter than 500
 * ms as a tap and routes it by state either to the click listener or to the content listener,
 * updating single or multiple selection and the submit flag. Hit tests use rectangles computed
 * during drawing (circle, arrow, option boxes), so taps depend on an earlier draw.
 */
package com.allalix.fudaoagora.core.fudao.view;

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
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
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
     * These are the two values of state; onDraw and onTouchEvent switch on them, and only expand
     * and reset assign them.
     */
    private static final int STATE_COLLAPSED = 1;
    private static final int STATE_EXPANDED = 2;

    /**
     * initOptions chooses the mode: a readers string with more than one comma-separated entry
     * gives MULTI.
     */
    public enum OptionMode {
        SINGLE,
        MULTI
    }

    // 动画类
    private ValueAnimator expandAnimator; // 打开选项的动画
    private ValueAnimator collapseAnimator; // 关闭选项的动画
    /**
     * Runs from 0 to 1 while expanding and from 1 to 0 while collapsing; getContentWidth scales by
     * it, so the panel grows and shrinks frame by frame.
     */
    private float animationProgress; // 动画的当前进度
    // 点击事件处理
    private OnClickListener clickListener; // 仅收起状态的点击事件
    private ContentClickListener contentClickListener; // 展开状态下的点击事件
    private OnTouchDownListener touchDownListener; // 触摸按下事件
    private OnSpreadEndListener spreadEndListener; // 展开动画结束
    // 画笔类
    private Paint shadowPaint; // 按钮阴影画笔
    private Paint circlePaint; // 按钮圆圈画笔
    private Paint optionPaint; // 选项文字画笔
    private Paint textPaint; // 标题文字画笔
    //测量相关
    private Rect bounds; // 按钮圆的整数边界
    private Path circlePath; // 按钮圆圈的路径
    private RectF circleBounds; // 按钮圆圈的矩形区域
    private RectF expandedBounds; // 展开状态的显示区域，用于绘制阴影画笔
    private Drawable buttonDrawable; // 按钮背景图
    private int textHeight; // 标题文字高度
    private float textDescent; // 标题文字descent的一半
    private int optionTextHeight; // 选项文字的高度
    // 尺寸信息
    private int centerX; // 按钮的圆心x坐标
    private int centerY; // 按钮的圆心y坐标
    private int screenWidth; // 屏幕宽度
    private int measuredWidth; // 自定义控件的measure宽度
    private int measuredHeight; // 自定义控件的measure高度
    // 固定尺寸
    private int radiusValue = dpToPx(20); // 半径
    private int titleSpacing = dpToPx(2); // 标题文字间距
    private int strokePadding = dpToPx(1); // 预留边界
    /**
     * This stays the default until initOptions replaces it with the parsed option count; the
     * drawing and hit-test loops index options up to this count.
     */
    private int optionCount = 4; // 选项个数
    private int optionWidth = dpToPx(25);
    private int selectedOptionWidth = dpToPx(30);
    private List<Option> options = new ArrayList<>(); // 选项数据
    private float textBaseline;
    private Path arrowPath = new Path(); // 箭头路径
    private RectF arrowBounds = new RectF(); // 箭头包围盒，用于判断点击事件
    private CornerPathEffect arrowEffect = new CornerPathEffect(dpToPx(2)); // 箭头绘图参数
    // 状态信息
    private int state = STATE_COLLAPSED; // 当前状态
    private boolean enabled = true; // 提交按钮是否可以点击
    private boolean scoreMode; // 是否是打分模式
    private String[] texts = new String[2]; // 展示的标题文字
    private boolean checked; // 打分模式下是否已打分
    private OptionMode optionMode = OptionMode.SINGLE; // 展开状态是单选还是多选
    /**
     * A value of -1 means nothing is selected; only single-choice mode keeps this index, while
     * multi-choice mode keeps its state in each Option.
     */
    private int selectedIndex = -1; // 当前选中的选项（单选）
    // 布局属性
    private boolean expandLeft; // 按钮位于屏幕左半部分，选项在按钮右侧展开
    private boolean rightAligned = false; // 是否在右对齐状态（向左展开）
    /**
     * It is package-visible so ExpendDragView can read it. expand sets it false and only reset
     * sets it true, after the collapse animation ends, so the button cannot be captured for
     * dragging until the panel is fully closed.
     */
    boolean collapsed = true; // 是否是折叠状态

    /**
     * Only the two factory methods use this constructor. Every constructor must call initPaints,
     * because it sets up the sizes, paints and animators that drawing and touch handling rely on.
     */
    private FloatButtonView(Context context) {
        super(context);
        initPaints();
    }

    public FloatButtonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public FloatButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * 创建打分控件的工厂方法，已经设置好初始数据
     * @param context
     * @param number 展示的序号
     * @param isChecked 是否已打分
     */
    public static FloatButtonView createScoreView(Context context, int number, boolean isChecked) {
        // No initOptions call is made here, so options stays empty, and toggle throws for this
        // score-mode view.
        FloatButtonView floatButtonView = new FloatButtonView(context);
        floatButtonView.scoreMode = true;
        floatButtonView.setScore(number, isChecked);
        return floatButtonView;
    }

    /**
     * 创建选项控件的工厂方法
     * @param context
     * @param options 选项文字，用逗号分隔
     * @param readers 用逗号分隔，多于一项时为多选
     */
    public static FloatButtonView createOptionsView(Context context, String options, String readers) {
        FloatButtonView floatButtonView = new FloatButtonView(context);
        floatButtonView.scoreMode = false;
        floatButtonView.initOptions(options, readers);
        // The titles must be non-empty, because onDraw draws nothing in the collapsed state while
        // texts[0] is empty.
        floatButtonView.texts[0] = "选项";
        floatButtonView.texts[1] = "控件";
        return floatButtonView;
    }

    private void initPaints() {
        // The circle sits one stroke padding in from the top-left corner, and the collapsed view
        // is its diameter plus padding. With a radius of 20dp and padding of 1dp at density 2,
        // that gives a centre of (42,42) in an 84×84 px view.
        centerX = centerY = radiusValue + strokePadding;
        measuredWidth = measuredHeight = radiusValue * 2 + strokePadding * 2;
        // This is read once; expand compares the button's position against half of this width to
        // choose the opening direction.
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // shadowPaint uses setShadowLayer on a rounded rect, which hardware-accelerated canvases
        // on older Android versions draw only for text, so the view renders in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        bounds = new Rect();

        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setDither(true);
        shadowPaint.setShadowLayer(6, 0, 0, ContextCompat.getColor(getContext(), R.color.c11_a16));
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(ContextCompat.getColor(getContext(), R.color.c01));
        circlePath = new Path();
        circleBounds = new RectF();
        expandedBounds = new RectF();

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setDither(true);
        buttonDrawable = ContextCompat.getDrawable(getContext(), R.drawable.gradient_blue_button);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.T03));
        optionPaint = new Paint();
        optionPaint.setAntiAlias(true);
        optionPaint.setDither(true);
        optionPaint.setTextAlign(Paint.Align.CENTER);
        optionPaint.setTextSize(getContext().getResources().getDimension(R.dimen.T07));

        // Measuring one sample glyph gives a line height for each paint; it is used to centre the
        // title, submit and option labels vertically.
        Rect rect = new Rect();
        textPaint.getTextBounds("好", 0, "好".length(), rect);
        textHeight = rect.height();
        textDescent = textPaint.getFontMetrics().descent / 2;
        optionPaint.getTextBounds("好", 0, "好".length(), rect);
        optionTextHeight = rect.height();
        createAnimators();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This ignores the parent's measure specs and always reports the size set by initPaints,
        // expand or reset, so the size changes only by setting measuredWidth and then requesting
        // layout.
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        // The parent still places the view by its collapsed position, so without this shift the
        // wider frame would extend right and the circle, now at the right end, would jump. In the
        // density-2 example, 444 px expanded against 84 px collapsed shifts the frame 360 px left.
        if (rightAligned) {
            // 右对齐状态下把布局向左平移展开后多出的宽度
            super.layout(l - (getMaxWidth() - radiusValue * 2 - strokePadding * 2),
                    t,
                    r - (getMaxWidth() - radiusValue * 2 - strokePadding * 2),
                    b);
        } else {
            super.layout(l, t, r, b);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Expanded drawing paints the shadowed pill first, then the options, the arrow and finally
        // the submit circle, so the later shapes cover the earlier ones.
        switch (state) {
            case STATE_COLLAPSED:
                // When the title is empty, circleBounds is not refreshed on this draw, so
                // collapsed taps test against whatever an earlier draw left.
                if (TextUtils.isEmpty(texts[0])) {
                    return;
                }
                drawCircleBackground(canvas);
                drawTexts(canvas);
                break;
            // drawArrow refreshes arrowBounds and drawSubmitButton refreshes circleBounds on every
            // expanded frame, and onTouchEvent hit-tests against both.
            case STATE_EXPANDED:
                drawBackground(canvas);
                drawOptions(canvas);
                drawArrow(canvas);
                drawSubmitButton(canvas);
                break;
        }
    }

    // 提交按钮
    private void drawSubmitButton(Canvas canvas) {
        //提交按钮
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setPathEffect(null);
        // circleBounds is rebuilt from the current centre because expand may have moved centerX to
        // the right end; the same rectangle is the submit button's tap area.
        circlePath.reset();
        circlePath.addCircle(centerX, centerY, radiusValue, Path.Direction.CW);
        circlePath.computeBounds(circleBounds, true);
        if (enabled) {
            circleBounds.round(bounds);
            buttonDrawable.setBounds(bounds);
            buttonDrawable.draw(canvas);
        } else { // 不可点击状态
            circlePaint.setColor(ContextCompat.getColor(getContext(), R.color.c04));
            canvas.drawCircle(centerX, centerY, radiusValue, circlePaint);
        }
        if (enabled) {
            textPaint.setColor(ContextCompat.getColor(getContext(), R.color.c01));
        } else {
            textPaint.setColor(ContextCompat.getColor(getContext(), R.color.c22));
        }
        // The label is centred vertically: the baseline sits half the glyph height below the
        // centre, raised by textDescent, which already holds half the descent.
        canvas.drawText("提交", centerX, centerY - textDescent + textHeight / 2f,
                textPaint);
    }

    // 三角形
    private void drawArrow(Canvas canvas) {
        //三角形
        circlePaint.setColor(ContextCompat.getColor(getContext(), R.color.r08));
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setPathEffect(arrowEffect);
        arrowPath.reset();
        // The triangle's tip sits at the far end of the content and its base 8dp further out, 12dp
        // tall, so it points back at the button and travels outward as getContentWidth grows.
        if (expandLeft) {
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
        arrowBounds.inset(-dpToPx(10), -dpToPx(6));// 增加点击区域
        canvas.drawPath(arrowPath, circlePaint);
    }

    // 展开选项
    private void drawOptions(Canvas canvas) {
        //选项绘制
        int width; // 选项的宽度
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(dpToPx(0.5f));
        circlePaint.setColor(ContextCompat.getColor(getContext(), R.color.c04));
        // Options are drawn only on the final expand frame, when the animated fraction is exactly
        // 1. Until then taps can't hit them.
        if (animationProgress == 1) { // 全部展示完以后再绘制选项
            if (expandLeft) { // 按钮在左侧，选项在其右侧
                // Each option is centred on slot i+1 with a pitch of optionWidth+12dp, shifted
                // back by half an option. At density 2 (radius 40, centre 42, pitch 74) option 0
                // is centred at 42+40+74-25 = 131, spanning 106..156 when unselected or 101..161
                // when selected at 60 px.
                for (int i = 0; i < optionCount; i++) {
                    if (options.get(i).isSelected()) { // 选中项
                        circlePaint.setColor(ContextCompat.getColor(getContext(), R.color.g01));
                        circlePaint.setStyle(Paint.Style.FILL);
                        optionPaint.setColor(ContextCompat.getColor(getContext(), R.color.c01));
                        width = selectedOptionWidth;
                    } else { // 未选中项
                        circlePaint.setColor(ContextCompat.getColor(getContext(), R.color.c04));
                        circlePaint.setStyle(Paint.Style.STROKE);
                        optionPaint.setColor(ContextCompat.getColor(getContext(), R.color.r08));
                        width = optionWidth;
                    }
                    // 以选项中心为准，根据宽度计算包围盒信息
                    options.get(i).getBounds().set(
                            centerX + radiusValue + (optionWidth + dpToPx(12)) * (i + 1) - optionWidth / 2f - width / 2f,
                            centerY - width / 2f,
                            centerX + radiusValue + (optionWidth + dpToPx(12)) * (i + 1) - optionWidth / 2f + width / 2f,
                            centerY + width / 2f);
                    canvas.drawRoundRect(options.get(i).getBounds(), dpToPx(2), dpToPx(2), circlePaint);
                    // The baseline is (boxTop + boxBottom - fontTop - fontBottom) / 2; because
                    // fontTop is negative, this puts the middle of the font's full extent on the
                    // box centre.
                    textBaseline = (options.get(i).getBounds().top + options.get(i).getBounds().bottom -
                            optionPaint.getFontMetricsInt().top - optionPaint.getFontMetricsInt().bottom) / 2;
                    // right - width/2 is the box's horizontal centre, which matches the CENTER
                    // text alignment.
                    canvas.drawText(options.get(i).getText(),
                            options.get(i).getBounds().right - width / 2f,
                            textBaseline,
                            optionPaint);
                }
            } else { // 按钮在右侧，选项在其左侧
                // This mirrors the layout above, with slots counted from the panel's left end at
                // centerX - getContentWidth. In the density-2 example centerX is 402 and the
                // content width is 360, so option 0 is centred at 42+74-25 = 91.
                for (int i = 0; i < optionCount; i++) {
                    if (options.get(i).isSelected()) {
                        circlePaint.setColor(ContextCompat.getColor(getContext(), R.color.g01));
                        circlePaint.setStyle(Paint.Style.FILL);
                        optionPaint.setColor(ContextCompat.getColor(getContext(), R.color.c01));
                        width = selectedOptionWidth;
                    } else {
                        circlePaint.setColor(ContextCompat.getColor(getContext(), R.color.c04));
                        circlePaint.setStyle(Paint.Style.STROKE);
                        optionPaint.setColor(ContextCompat.getColor(getContext(), R.color.r08));
                        width = optionWidth;
                    }
                    options.get(i).getBounds().set(
                            centerX - getContentWidth() + (optionWidth + dpToPx(12)) * (i + 1) - optionWidth / 2f - width / 2f,
                            centerY - width / 2f,
                            centerX - getContentWidth() + (optionWidth + dpToPx(12)) * (i + 1) - optionWidth / 2f + width / 2f,
                            centerY + width / 2f);
                    canvas.drawRoundRect(options.get(i).getBounds(), dpToPx(2), dpToPx(2), circlePaint);
                    textBaseline = (options.get(i).getBounds().top + options.get(i).getBounds().bottom -
                            optionPaint.getFontMetricsInt().top - optionPaint.getFontMetricsInt().bottom) / 2;
                    canvas.drawText(options.get(i).getText(),
                            options.get(i).getBounds().right - width / 2f,
                            textBaseline,
                            optionPaint);
                }
            }
        }

    }

    // 悬浮按钮阴影背景
    private void drawBackground(Canvas canvas) {
        //背景
        if (expandLeft) { // 按钮在左侧，向右展开
            expandedBounds.set(centerX - radiusValue,
                    centerY - radiusValue,
                    centerX + getContentWidth() + radiusValue,
                    centerY + radiusValue);
        } else { // 按钮在右侧，向左展开
            expandedBounds.set(centerX - radiusValue - getContentWidth(),
                    centerY - radiusValue,
                    centerX + radiusValue,
                    centerY + radiusValue);
        }
        // A corner radius equal to the circle radius gives a pill whose round ends match the
        // button; getCurrentBound also reports expandedBounds while the view is expanded.
        canvas.drawRoundRect(expandedBounds, radiusValue, radiusValue, shadowPaint);
    }

    // 标题文字
    private void drawTexts(Canvas canvas) {
        //绘制文字
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.c01));
        // Every branch sets the text size explicitly, because the paint is shared and an earlier
        // draw may have left a different size.
        if (scoreMode) {
            if (checked) { // 打分模式，已经被打过分
                textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.T03));
            } else { // 打分模式，没有打过分
                textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.T05));
            }
            // The first baseline sits half the title spacing above the (descent-adjusted) centre
            // and the second sits one line height plus that spacing lower, so the two lines
            // straddle the centre.
            canvas.drawText(texts[0], centerX, centerY - textDescent - titleSpacing / 2f,
                    textPaint);
            textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.T01));
            canvas.drawText(texts[1], centerX, centerY - textDescent + titleSpacing / 2f + textHeight,
                    textPaint);
        } else { // 选项模式
            textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.T03));
            canvas.drawText(texts[0], centerX, centerY - textDescent - titleSpacing / 2f,
                    textPaint);
            canvas.drawText(texts[1], centerX, centerY - textDescent + titleSpacing / 2f + textHeight,
                    textPaint);
        }
    }

    // 悬浮按钮蓝色背景
    private void drawCircleBackground(Canvas canvas) {
        //绘制背景
        circlePaint.setStyle(Paint.Style.FILL);
        // The circle is rebuilt each collapsed frame so circleBounds, which is also the collapsed
        // tap area, matches the current centre.
        circlePath.reset();
        circlePath.addCircle(centerX, centerY, radiusValue, Path.Direction.CW);
        circlePath.computeBounds(circleBounds, true);
        circleBounds.round(bounds);
        buttonDrawable.setBounds(bounds);
        buttonDrawable.setDither(true);
        buttonDrawable.draw(canvas);
    }

    private long touchDownTime;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN and ACTION_UP are consumed here; every other action goes to View's
        // default handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                long touchUpTime = System.currentTimeMillis();
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Only the time between down and up decides a tap; the finger's movement is not
                // checked. For example, a down at 1000 ms and an up at 1400 ms is a tap, while an
                // up at 1600 ms does nothing.
                if (touchUpTime - touchDownTime < 500) { // 不滑动只点击
                    if (state == STATE_COLLAPSED) { // 收缩状态点击按钮
                        if (clickListener != null
                                && circleBounds.contains(x, y)) {
                            // Once a score has been recorded, collapsed taps no longer reach
                            // clickListener.
                            if (!scoreMode || !checked) { // 选项模式或打分模式未打过分
                                clickListener.onClick(this);
                            }
                        }
                    } else if (contentClickListener != null) { // 展开状态
                        // The submit circle is tested first, so a tap inside it never reaches the
                        // arrow or option checks, even where their boxes overlap.
                        if (circleBounds.contains(x, y)) { // 提交按钮
                            if (enabled) {
                                contentClickListener.onResultClick(getResult());
                            }
                        } else if (arrowBounds.contains(x, y)) { // 箭头
                            contentClickListener.onArrowClick();
                        } else {
                            for (int i = 0; i < optionCount; i++) {
                                if (animationProgress == 1 && options.get(i).getBounds().contains(x, y)) {
                                    // Single mode keeps at most one option selected. With option 1
                                    // selected, tapping 1 clears it and sets selectedIndex to -1,
                                    // while tapping 2 deselects 1 and selects 2. Multi mode only
                                    // flips the tapped option.
                                    if (optionMode == OptionMode.SINGLE) {
                                        if (selectedIndex == -1) {// 没有选中时可以直接选中
                                            selectedIndex = i;
                                            options.get(i).setSelected(true);
                                        } else if (options.get(i).isSelected()) { // 单选模式，点击已经选中的选项
                                             options.get(i).setSelected(false);
                                             selectedIndex = -1;
                                        } else { // 单选模式，选中新的选项
                                            options.get(selectedIndex).setSelected(false);
                                            selectedIndex = i;
                                            options.get(selectedIndex).setSelected(true);
                                        }
                                    } else if (optionMode == OptionMode.MULTI) { // 多选模式，点击后取反
                                        options.get(i).setSelected(!options.get(i).isSelected());
                                    }
                                    // The listener hears about the tap after the selection
                                    // changes; updateEnabled then greys out submit if nothing is
                                    // left selected, and invalidate redraws the new colours and
                                    // box sizes.
                                    contentClickListener.onOptionClick(i);
                                    updateEnabled();
                                    invalidate();
                                }
                            }
                        }
                    }
                }


                break;
            case MotionEvent.ACTION_DOWN:
                // The press time recorded here is what ACTION_UP measures against, and
                // touchDownListener hears about every press.
                touchDownTime = System.currentTimeMillis();
                if (touchDownListener != null) {
                    touchDownListener.onTouchDown();
                }

                break;
            default:
                return super.onTouchEvent(event);
        }

        // Returning true for ACTION_DOWN is what makes the view receive the matching ACTION_UP.
        return true;
    }

    // 获取当前操作结果，用逗号分隔多个元素
    private String getResult() {
        // For options A, B and C with A and C selected, multi mode yields "A,C". With nothing
        // selected the result is empty, which updateEnabled treats as disabled.
        StringBuilder result = new StringBuilder();
        if (optionMode == OptionMode.SINGLE) {
            if (selectedIndex != -1) {
                result.append(options.get(selectedIndex).getText());
            }
        } else if (optionMode == OptionMode.MULTI) {
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i).selected) {
                    result.append(options.get(i).getText());
                    result.append(",");
                }
            }
            // 删除最后一个逗号
            if (result.length() > 0) {
                result.deleteCharAt(result.length() - 1);
            }
        }
        return result.toString();
    }

    /**
     * 设置提交按钮是否可以点击
     * @param enabled true 可以点击 false 不可点击
     */
    public void setEnableClick(boolean enabled) {
        // updateEnabled overwrites this flag whenever the panel expands or an option is tapped.
        this.enabled = enabled;
        invalidate();
    }

    // 打开或关闭选项
    public void toggle() {
        // This throws rather than ignoring the call, so it must only be used on views made by
        // createOptionsView.
        if (scoreMode) {
            throw new RuntimeException("打分状态不允许展开操作");
        } else {
            if (state == STATE_COLLAPSED) { // 关闭状态点击展开选项
                expand();
            } else { // 展开状态点击收起
                collapse();
            }
        }
    }

    private int getContentWidth() {
        // The options area beyond the circle is one radius, plus optionCount options, plus
        // optionCount+1 gaps of 12dp, scaled by progress. At density 2 with 4 options that is
        // 40+200+120 = 360 px at full progress and 180 px halfway.
        return (int) ((radiusValue + optionWidth * optionCount + dpToPx(12) * (optionCount + 1)) * animationProgress);
    }

    private int getMinWidth() {
        return radiusValue * 2 + strokePadding * 2;
    }

    private int getMaxWidth() {
        // This is the full content width plus the circle diameter and padding: 360+80+4 = 444 px
        // in the same example. expand sets it before animating, so the frame is not resized while
        // the animation runs.
        return radiusValue + radiusValue * 2 + optionWidth * optionCount + dpToPx(12) * (optionCount + 1) + strokePadding * 2;
    }

    // 打开展开选项面板
    private void expand() {
        if (state != STATE_EXPANDED) {
            rightAligned = false;
            measuredWidth = getMaxWidth();
            // 根据按钮在屏幕的位置决定展开的方向
            expandLeft = getLeft() + radiusValue < screenWidth / 2f;
            // The test above compares the circle's approximate centre with the screen's midpoint.
            // With a screen width of 1080, a left of 400 gives 440 < 540 and the panel opens to
            // the right; a left of 600 gives 640 and it opens to the left.
            if (expandLeft) {
                centerX = centerY = radiusValue + strokePadding;
                requestLayout();
            } else { // 需要将centerX移动到右侧
                // The circle moves to the right end of the wider view, and rightAligned makes
                // layout shift the frame left so the circle keeps its place on screen.
                centerX = getMaxWidth() - radiusValue - strokePadding;
                centerY = radiusValue + strokePadding;
                rightAligned = true;
                requestLayout();
            }
            state = STATE_EXPANDED;
            collapsed = false;
            // reset never clears the options, so selections made before a collapse are still there
            // when the panel reopens, and submit may already be enabled.
            updateEnabled(); // 更新是否可以点击提交按钮
            expandAnimator.start(); // 启动动画
        }

    }

    private void collapse() {
        // state stays expanded until the animation finishes and reset runs, so taps during those
        // 200 ms still use expanded hit testing.
        if (state != STATE_COLLAPSED) {
            collapseAnimator.start();
        }
    }

    // 动画创建方法
    private void createAnimators() {
        // Only the animated fraction is read, so the 0..100 range just gives the animator
        // something to run over.
        expandAnimator = ValueAnimator.ofInt(0, 100);
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animationProgress = animation.getAnimatedFraction();
                invalidate();
                // spreadEndListener fires on the frame where the fraction reaches 1, which is also
                // the first frame on which options are drawn.
                if (animationProgress == 1.0f && spreadEndListener != null) {
                    spreadEndListener.onSpreadEnd();
                }
            }
        });
        expandAnimator.setDuration(200);

        collapseAnimator = ValueAnimator.ofInt(0, 100);
        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 反着计算
                animationProgress = 1.0f - animation.getAnimatedFraction();
                invalidate();
                if (animationProgress == 0) { // 动画完成后重置状态
                    reset();
                    requestLayout(); // 收起动画完成以后再恢复布局状态
                }
            }
        });
        collapseAnimator.setDuration(200);
    }

    // 根据是否选择了结果更新是否可以点击提交
    private void updateEnabled() {
        // Submit is enabled exactly when getResult is non-empty, so a lone selected option whose
        // text is empty still leaves it disabled.
        enabled = !TextUtils.isEmpty(getResult());
    }

    @SuppressLint("DefaultLocale")
    public void setScore(int number, boolean scored) {
        if (scored) { // 已经打过分
            this.texts[0] = "已打分";
        } else { // 还未打过分
            this.texts[0] = "打分";
        }
        // For example, number 3 gives the second line "第3张"; checked then decides the title size
        // and whether taps still reach clickListener.
        this.texts[1] = String.format("第%d张", number);
        checked = scored;
        invalidate();
    }

    /**
     * This replaces the options and mode, clears the single-choice index and forces the collapsed
     * layout, even if the panel was open.
     */
    public void setOptions(String options, String readers) {
        initOptions(options, readers);
        // 重置选中状态
        selectedIndex = -1;
        reset();
        requestLayout();
    }

    // 重置分数/选项控件
    private void reset() {
        // Callers must request a layout afterwards so onMeasure and layout pick up the smaller
        // width and the cleared rightAligned flag; both callers do.
        rightAligned = false;
        measuredWidth = getMinWidth();
        centerX = centerY = radiusValue + strokePadding;
        state = STATE_COLLAPSED;
        collapsed = true;
        enabled = true;
    }

    /**
     * This returns a new rectangle in view coordinates, copied from the bounds that the last draw
     * computed for the current state; before any draw it is empty.
     */
    public RectF getCurrentBound() {
        RectF rect = new RectF();
        if (state == STATE_COLLAPSED) {
            rect.union(circleBounds);
        } else if (state == STATE_EXPANDED) {
            rect.union(expandedBounds);
        }
        return rect;
    }

    public void setOnTouchDownListener(OnTouchDownListener listener) {
        touchDownListener = listener;
    }

    public void setOnSpreadEndlistener(OnSpreadEndListener listener) {
        spreadEndListener = listener;
    }

    /**
     * The listener is stored without calling super, so View's own click handling never sees it; it
     * is called only from onTouchEvent, for collapsed taps inside the circle.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        clickListener = l;
    }

    public void setContentClickListener(ContentClickListener contentClickListener) {
        this.contentClickListener = contentClickListener;
    }

    /**
     * 初始化选项数据，readers用逗号分隔后多于一项则认为是多选
     * @param options 选项文字，用逗号分隔
     * @param readers 用逗号分隔，多于一项时为多选
     */
    private void initOptions(String options, String readers) {
        // For example, options "A,B,C" with readers "x,y" gives three options in MULTI mode, and
        // readers "x" gives SINGLE. split drops trailing empty entries, so "A,B," gives two
        // options.
        List<String> list = Arrays.asList(options.split(","));
        optionMode = Arrays.asList(readers.split(",")).size() > 1 ? OptionMode.MULTI : OptionMode.SINGLE;
        // 根据选项个数创建数据类
        optionCount = list.size();
        // optionCount is re-derived from the list above, which keeps the draw and touch loops
        // within the size of the options list.
        this.options.clear();
        for (int i = 0; i < optionCount; i++) {
            RectF rectF = new RectF();
            Option option = new Option();
            option.setBounds(rectF);
            option.setIndex(i);
            option.setText(list.get(i));
            option.setSelected(false);
            this.options.add(option);
        }
    }

    /**
     * This rounds to the nearest pixel: 12dp at density 2.75 is 33 + 0.5, giving 33, and 0.5dp at
     * density 2 gives 1.
     */
    private int dpToPx(float dp) {
        return (int) (getContext().getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * Per-option state: drawOptions rewrites bounds on every full-progress frame, and onTouchEvent
     * reads it for hit tests.
     */
    private class Option {
        private RectF bounds; // 选项的包围盒信息
        private int index; // 第几个选项，从0开始
        private String text; // 展示的文字
        private boolean selected; // 是否被选中

        RectF getBounds() {
            return bounds;
        }

        void setBounds(RectF bounds) {
            this.bounds = bounds;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        boolean isSelected() {
            return selected;
        }

        void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    public interface OnTouchDownListener {
        void onTouchDown();
    }

    public interface OnSpreadEndListener {
        void onSpreadEnd();
    }

    /**
     * Receives taps in the expanded state: option taps after the selection has been updated, arrow
     * taps, and submit taps with the comma-joined result, but only while submit is enabled.
     */
    public interface ContentClickListener {
        void onOptionClick(int index);

        void onArrowClick();

        void onResultClick(String result);
    }

    /**
     * It is an inner class so matchesView can read the outer view's collapsed flag; in
     * FudaoRootView's drag list it lets the button be captured only while fully collapsed.
     */
    public class ExpendDragView extends DragView {
        @Override
        boolean matchesView(View view) {
            // 收起状态时允许移动
            return collapsed && getView() == view;
        }
    }
}
