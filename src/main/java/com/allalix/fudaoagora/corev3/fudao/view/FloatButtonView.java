/*
 * Floating circular button drawn entirely on a Canvas, which either shows a two-line score label
 * or opens into a horizontal strip of answer options. In select mode spread() toggles between the
 * default circle and an expanded pill: expand() picks the side with more screen room, widens the
 * measured size and runs an animator whose progress scales the pill, options and arrow drawn by
 * onDraw. onTouchEvent turns short taps into selection changes and listener callbacks, using hit
 * rectangles that the draw methods refresh on each frame. Collapsing runs the reverse animator,
 * and reset() restores the default geometry.
 */
package com.allalix.fudaoagora.corev3.fudao.view;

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
    private Drawable gradientDrawable;
    private Paint fillPaint;
    private Paint strokePaint;
    private Paint textPaint;
    private Paint optionTextPaint;

    /**
     * Two text lines drawn in the default state; onDraw draws nothing there while labels[0] is
     * empty, which is the case until setScore or createSelectView fills them.
     */
    private String[] labels = new String[2];

    /**
     * Pixel height of one reference glyph at the main text size, used to place the second label
     * line and to centre the button label vertically.
     */
    private int textHeight;
    private float textBaseline;
    private int optionTextHeight;

    private int screenWidth;
    private int measuredWidth;
    private int measuredHeight;
    private int centerX;
    private int centerY;
    private int smallPadding = dpToPx(1);
    private int padding = dpToPx(2);
    private int radius = dpToPx(20);
    /**
     * Expansion fraction from 0 to 1, written by the animators; the pill width scales with it, and
     * options are drawn and tappable only at exactly 1.
     */
    private float progress;
    private Rect measuredRect = new Rect();
    private Path circlePath = new Path();
    private RectF circleBounds = new RectF();
    private RectF expandedBounds = new RectF();
    /**
     * True when the button sits on the left half of the screen, so the pill grows to the right;
     * set on each expand().
     */
    private boolean leftSide;

    /* view mode */
    private boolean scored;
    /**
     * Set only by createScoreView; it makes spread() throw and blocks the circle click once scored
     * is true.
     */
    private boolean scoreMode;

    /* options variable */
    private int optionWidth = dpToPx(25);
    private int selectedOptionWidth = dpToPx(30);
    private int optionCount = 4;
    private List<Option> options = new ArrayList<>();
    private float textY = 0;

    /* arrow data */
    private Path arrowPath = new Path();
    private RectF arrowBounds = new RectF();
    private CornerPathEffect cornerEffect = new CornerPathEffect(dpToPx(2));

    /* animators */
    private ValueAnimator expandAnimator;
    private ValueAnimator collapseAnimator;

    private static final int STATE_DEFAULT = 1;
    private static final int STATE_EXPANDED = 2;

    private int state = STATE_DEFAULT;
    private boolean enabled = true;
    private long touchDownTime;

    private OnTouchDownListener touchDownListener;
    private OnSpreadEndListener spreadEndListener;
    private ContentClickListener contentClickListener;

    private View.OnClickListener clickListener;

    private OptionMode mode = OptionMode.SINGLE;
    /**
     * Index of the chosen option in SINGLE mode, -1 for none; MULTI mode keeps its choices only in
     * each Option's selected flag.
     */
    private int selectedIndex = -1;
    /**
     * When true, layout() moves the view left so the circle keeps its screen position while the
     * view grows to the left.
     */
    private boolean shifted = false;
    /**
     * Cleared while expanded and restored by reset(); ExpendDragView reads it so the view is not
     * matched as draggable in the expanded state.
     */
    boolean expandEnabled = true;

    private void initPaints() {
        // The default size fits the circle plus a smallPadding margin on each side, with the
        // centre in the middle; for example, radius 20 and padding 1 give a 42x42 view centred at
        // (21, 21).
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        measuredWidth = measuredHeight = radius * 2 + smallPadding * 2;
        centerX = centerY = radius + smallPadding;
        // The fill paint draws a shadow on a shape, which needs the software layer to render on
        // many Android versions.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setShadowLayer(6f, 0, 0, ContextCompat.getColor(getContext(), R.color.c11_a16));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.c01));

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);

        gradientDrawable = ContextCompat.getDrawable(getContext(), R.drawable.gradient_blue_button);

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

        Rect rect = new Rect();
        textPaint.getTextBounds("好", 0, 1, rect);
        textHeight = rect.height();
        // Half the font descent, subtracted from baselines below so text sits near the vertical
        // centre of the circle.
        textBaseline = textPaint.getFontMetrics().descent / 2;

        optionTextPaint.getTextBounds("好", 0, 1, rect);
        optionTextHeight = rect.height();
        // The animators are created here, so any constructor leaves the view ready for spread().
        initAnimators();
    }

    /**
     * Width grows from the circle with getContentWidth(), towards the right when leftSide and
     * towards the left otherwise; the stored bounds also serve getCurrentBound().
     */
    private void drawExpandedBackground(Canvas canvas) {
        if (leftSide) {
            expandedBounds.set(centerX - radius, centerY - radius, centerX + radius + getContentWidth(),
                    centerY + radius);
        } else {
            expandedBounds.set(centerX - radius - getContentWidth(), centerY - radius,
                    centerX + radius, centerY + radius);
        }
        canvas.drawRoundRect(expandedBounds, radius, radius, fillPaint);
    }

    /**
     * Drawn last in the expanded state so the circle sits over the pill; the cleared path effect
     * undoes the rounded-corner effect that drawArrow leaves on the shared strokePaint.
     */
    private void drawCircleButton(Canvas canvas) {
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setPathEffect(null);
        circlePath.reset();
        circlePath.addCircle(centerX, centerY, radius, Path.Direction.CW);
        // circleBounds is also the hit area that onTouchEvent tests, so it must be refreshed
        // whenever the circle is drawn.
        circlePath.computeBounds(circleBounds, true);

        if (enabled) {
            circleBounds.round(measuredRect);
            gradientDrawable.setBounds(measuredRect);
            gradientDrawable.draw(canvas);
        } else {
            strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.c04));
            canvas.drawCircle(centerX, centerY, radius, strokePaint);
        }

        if (enabled) {
            textPaint.setColor(ContextCompat.getColor(getContext(), R.color.c01));
        } else {
            textPaint.setColor(ContextCompat.getColor(getContext(), R.color.c22));
        }

        canvas.drawText("提交", centerX, centerY - textBaseline + textHeight / 2f, textPaint);
    }

    /**
     * Callers reach this only through spread(); the early return keeps a second call from
     * restarting the animation.
     */
    private void expand() {
        if (state == STATE_EXPANDED) {
            return;
        }

        shifted = false;
        // The view is sized for full expansion at once, while the animator only grows the drawn
        // pill inside it.
        measuredWidth = getMaxWidth();

        // getLeft() + radius is roughly the circle centre in parent coordinates, compared with
        // half the screen width to pick the side with room.
        leftSide = getLeft() + radius < screenWidth / 2f;
        if (leftSide) {
            centerX = centerY = radius + smallPadding;
            requestLayout();
        } else {
            // With density 1 and four options the maximum width is 222 px, so the centre moves to
            // 222 - 20 - 1 = 201 and the circle stays at the right end.
            centerX = getMaxWidth() - radius - smallPadding;
            centerY = radius + smallPadding;
            shifted = true;
            requestLayout();
        }

        state = STATE_EXPANDED;
        expandEnabled = false;
        // Recomputes enabled from the current selection, which survives a collapse, so the circle
        // is greyed out until an answer is chosen.
        updateEnabled();
        expandAnimator.start();
    }

    private int getContentWidth() {
        // The strip holds radius for the arrow area, each option and a 12dp gap around every
        // option; for example, density 1 and four options give (20 + 100 + 60) x progress, or 180
        // px when fully open.
        return (int) ((radius + optionWidth * optionCount + dpToPx(12) * (optionCount + 1)) * progress);
    }

    private int getMaxWidth() {
        // Two radii for the circle and one for the arrow area, plus the options, gaps and outer
        // padding; this is the full expanded width that layout() and drawing depend on.
        return radius * 3 + optionWidth * optionCount + dpToPx(12) * (optionCount + 1) + smallPadding * 2;
    }

    private int getMinWidth() {
        return radius * 2 + smallPadding * 2;
    }

    /**
     * SINGLE gives the chosen option's text or an empty string; MULTI gives every selected text
     * joined by commas in index order, such as "A,C", after the trailing comma is removed.
     */
    private String getResult() {
        StringBuilder stringBuilder = new StringBuilder();
        if (mode == OptionMode.SINGLE && selectedIndex != -1) {
            stringBuilder.append(options.get(selectedIndex).getText());
        } else if (mode == OptionMode.MULTI) {
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i).isSelected()) {
                    stringBuilder.append(options.get(i).getText()).append(",");
                }
            }

            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Returns a new RectF holding the circle or pill bounds from the last draw, so it lags until
     * the view has drawn its current state.
     */
    public RectF getCurrentBound() {
        RectF bounds = new RectF();
        if (state == STATE_DEFAULT) {
            bounds.union(circleBounds);
        } else if (state == STATE_EXPANDED) {
            bounds.union(expandedBounds);
        }
        return bounds;
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        // Moves both edges left by the extra width (maxWidth - minWidth, 180 px in the density-1
        // example) so the right-anchored circle lines up with where the collapsed circle was.
        if (shifted) {
            super.layout(l - (getMaxWidth() - radius * 2 - smallPadding * 2), t, r - (getMaxWidth() - radius * 2 -
                    smallPadding * 2), b);
        } else {
            super.layout(l, t, r, b);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        switch (state) {
            case STATE_EXPANDED:
                drawExpandedBackground(canvas);
                drawOptions(canvas);
                drawArrow(canvas);
                drawCircleButton(canvas);
                break;
            case STATE_DEFAULT:
                // A view made with a public constructor has no labels until setScore is called, so
                // it stays invisible in the default state.
                if (TextUtils.isEmpty(labels[0])) {
                    return;
                }
                drawGradientCircle(canvas);
                drawLabels(canvas);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size comes only from measuredWidth and measuredHeight, whatever the parent asks for,
        // so geometry changes need requestLayout().
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN must return true for ACTION_UP to arrive here; the time is saved so
                // only taps shorter than 500 ms count as clicks.
                touchDownTime = System.currentTimeMillis();
                if (touchDownListener != null) {
                    touchDownListener.onTouchDown();
                }
                return true;
            case MotionEvent.ACTION_UP:
                long clickTime = System.currentTimeMillis();
                int x = (int) event.getX();
                int y = (int) event.getY();
                if (clickTime - touchDownTime < 500) {
                    if (state == STATE_DEFAULT && clickListener != null
                            && circleBounds.contains(x, y)) {
                        // Score views stop responding to taps once a score has been given.
                        if (scoreMode && scored) {
                            break;
                        }
                        clickListener.onClick(this);
                    } else if (state == STATE_EXPANDED && contentClickListener != null) {
                        if (circleBounds.contains(x, y)) {
                            if (enabled) {
                                // enabled is true only when getResult() is non-empty (or after
                                // setEnableClick), so an empty answer is never reported.
                                contentClickListener.onResultClick(getResult());
                            }
                        } else if (arrowBounds.contains(x, y)) {
                            // arrowBounds includes a margin around the drawn triangle, so this
                            // area wins over any option it overlaps.
                            contentClickListener.onConfirm();
                        } else {
                            // Options take taps only at full progress, so taps during the
                            // animation hit no option.
                            for (int i = 0; i < optionCount; i++) {
                                if (progress == 1 && options.get(i).getBounds().contains(x, y)) {
                                    if (mode == OptionMode.SINGLE) {

                                        // SINGLE mode behaves like a radio group that can be
                                        // cleared: tapping the chosen option clears it, and
                                        // tapping another moves the choice.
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
                                        options.get(i).setSelected(!options.get(i).isSelected());
                                    }
                                    // The listener runs after the selection has changed, so
                                    // getResult() already reflects this tap.
                                    contentClickListener.onOptionClick(i);
                                    updateEnabled();
                                    invalidate();
                                }
                            }
                        }
                    }
                }
                break;
            default:
                // Other actions, such as move and cancel, fall back to View's own handling.
                return super.onTouchEvent(event);
        }
        return true;
    }

    public void setContentClickListener(ContentClickListener contentClickListener) {
        this.contentClickListener = contentClickListener;
    }

    public void setEnableClick(boolean enableClick) {
        // Later calls to updateEnabled() or reset() overwrite this value.
        enabled = enableClick;
        invalidate();
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // The listener is kept privately and is not passed to View, so only the short-tap path in
        // onTouchEvent calls it.
        clickListener = l;
    }

    public void setOnSpreadEndlistener(OnSpreadEndListener spreadEndlistener) {
        spreadEndListener = spreadEndlistener;
    }

    public void setOnTouchDownListener(OnTouchDownListener listener) {
        touchDownListener = listener;
    }

    private void drawOptions(Canvas canvas) {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(dpToPx(0.5f));
        strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.c04));

        // The paint is still set up while animating, but options are drawn, and their bounds
        // refreshed, only when fully open.
        if (progress != 1.0f) {
            return;
        }

        if (leftSide) {
            for (int i = 0; i < optionCount; i++) {
                int width;
                if (options.get(i).isSelected()) {
                    strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.g01));
                    strokePaint.setStyle(Paint.Style.FILL);
                    optionTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.c01));
                    width = selectedOptionWidth;
                } else {
                    strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.c04));
                    strokePaint.setStyle(Paint.Style.STROKE);
                    optionTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.r08));
                    width = optionWidth;
                }
                // Option i is centred at centerX + radius + (12dp + optionWidth)(i + 1) -
                // optionWidth/2; with density 1, option 0 is at 21 + 20 + 37 - 12.5 = 65.5. The
                // selected width grows around that same centre.
                options.get(i).getBounds().set(centerX + radius + (dpToPx
                                (12) + optionWidth) * (i + 1) - optionWidth / 2f - width /
                                2f,
                        centerY - width / 2f, centerX + radius + (dpToPx
                                (12) + optionWidth) * (i + 1) - optionWidth / 2f + width /
                                2f, centerY + width / 2f);
                canvas.drawRoundRect(options.get(i).getBounds(), dpToPx(2), dpToPx(2), strokePaint);
                // Subtracting the font's top and bottom metrics from the box edges and halving
                // puts the text baseline where the glyphs look vertically centred in the box.
                textY = (options.get(i).getBounds().top + options.get(i).getBounds().bottom - optionTextPaint.getFontMetricsInt().top - optionTextPaint.getFontMetricsInt().bottom)
                        / 2;
                canvas.drawText(options.get(i).text, options.get(i).getBounds().right - width / 2f, textY, optionTextPaint);
            }
        } else {
            for (int i = 0; i < optionCount; i++) {
                int width;
                if (options.get(i).isSelected()) {
                    strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.g01));
                    strokePaint.setStyle(Paint.Style.FILL);
                    optionTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.c01));
                    width = selectedOptionWidth;
                } else {
                    strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.c04));
                    strokePaint.setStyle(Paint.Style.STROKE);
                    optionTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.r08));
                    width = optionWidth;
                }
                // On the right side the strip starts at centerX - getContentWidth(), the pill's
                // inner left edge, and the options run rightward towards the arrow and the circle.
                options.get(i).getBounds().set(centerX - getContentWidth() + (dpToPx
                                (12) + optionWidth) * (i + 1) - optionWidth / 2f - width /
                                2f,
                        centerY - width / 2f, centerX - getContentWidth() + (dpToPx
                                (12) + optionWidth) * (i + 1) - optionWidth / 2f + width /
                                2f, centerY + width / 2f);
                canvas.drawRoundRect(options.get(i).getBounds(), dpToPx(2), dpToPx(2), strokePaint);
                textY = (options.get(i).getBounds().top + options.get(i).getBounds().bottom - optionTextPaint.getFontMetricsInt().top - optionTextPaint.getFontMetricsInt().bottom)
                        / 2;
                canvas.drawText(options.get(i).text, options.get(i).getBounds().right - width / 2f, textY, optionTextPaint);
            }
        }
    }

    /**
     * Also refreshes circleBounds, which onTouchEvent uses as the hit area in the default state.
     */
    private void drawGradientCircle(Canvas canvas) {
        strokePaint.setStyle(Paint.Style.FILL);
        circlePath.reset();
        circlePath.addCircle(centerX, centerY, radius, Path.Direction.CW);
        circlePath.computeBounds(circleBounds, true);
        circleBounds.round(measuredRect);
        gradientDrawable.setBounds(measuredRect);
        gradientDrawable.setDither(true);
        gradientDrawable.draw(canvas);
    }

    // ------ static things ------

    public static FloatButtonView createScoreView(Context context, int score, boolean scored) {
        FloatButtonView view = new FloatButtonView(context);
        view.scoreMode = true;
        view.setScore(score, scored);
        return view;
    }

    public static FloatButtonView createSelectView(Context context, String optionsUnComment, String
            mode) {
        // The option text and mode strings are parsed by setupOptions; the view starts collapsed
        // with fixed two-line labels.
        FloatButtonView view = new FloatButtonView(context);
        view.scoreMode = false;
        view.setupOptions(optionsUnComment, mode);
        view.labels[0] = "选项";
        view.labels[1] = "控件";
        return view;
    }

    private void initAnimators() {
        // Only getAnimatedFraction() is used, so the 0-100 range just drives a 0-to-1 progress
        // over 200 ms.
        expandAnimator = ValueAnimator.ofInt(0, 100);
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = animation.getAnimatedFraction();
                invalidate();
                // Fires once the pill is fully open, when option hit bounds become valid.
                if (progress == 1.0f && spreadEndListener != null) {
                    spreadEndListener.onSpreadEnd();
                }
            }
        });
        expandAnimator.setDuration(200);

        collapseAnimator = ValueAnimator.ofInt(0, 100);
        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The state stays expanded while progress shrinks, so onDraw keeps drawing the
                // narrowing pill until it reaches 0.
                progress = 1 - animation.getAnimatedFraction();
                invalidate();
                if (progress == 0.0f) {
                    // Only at the end does the geometry return to the default circle, and
                    // requestLayout() brings the measured size back down.
                    reset();
                    requestLayout();
                }
            }
        });
        collapseAnimator.setDuration(200);
    }

    private void collapse() {
        if (state == STATE_DEFAULT) {
            return;
        }
        collapseAnimator.start();
    }

    /**
     * The triangle's tip points back towards the circle, and its 8dp-wide base lies at the outer
     * end of the strip.
     */
    private void drawArrow(Canvas canvas) {
        strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.r08));
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setPathEffect(cornerEffect);
        arrowPath.reset();

        if (leftSide) {
            arrowPath.moveTo(centerX + getContentWidth(), centerY);
            arrowPath.lineTo(centerX + getContentWidth() + dpToPx(8), centerY - dpToPx
                    (6));
            arrowPath.lineTo(centerX + getContentWidth() + dpToPx(8), centerY + dpToPx
                    (6));
        } else {
            arrowPath.moveTo(centerX - getContentWidth(), centerY);
            arrowPath.lineTo(centerX - getContentWidth() - dpToPx(8), centerY - dpToPx
                    (6));
            arrowPath.lineTo(centerX - getContentWidth() - dpToPx(8), centerY + dpToPx
                    (6));
        }
        arrowPath.close();

        arrowPath.computeBounds(arrowBounds, true);
        // Negative insets enlarge the tap target by 10dp on each side horizontally and 6dp
        // vertically, so an 8x12dp triangle becomes a 28x24dp hit area.
        arrowBounds.inset(-dpToPx(10), -dpToPx(6));

        canvas.drawPath(arrowPath, strokePaint);
    }

    /**
     * Selections are left as they are, so reopening shows the earlier choice; setOptions is what
     * clears them.
     */
    private void reset() {
        shifted = false;
        measuredWidth = getMinWidth();
        centerX = centerY = radius + smallPadding;
        state = STATE_DEFAULT;
        expandEnabled = true;
        enabled = true;
    }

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
     * Toggles between expanding and collapsing; score views throw a RuntimeException.
     */
    public void spread() {
        if (scoreMode) {
            throw new RuntimeException("打分状态不允许展开操作");
        } else {
            if (state == STATE_DEFAULT) {
                expand();
            } else {
                collapse();
            }
        }
    }

    @SuppressLint("DefaultLocale")
    public void setScore(int number, boolean scored) {
        labels[0] = scored ? "已打分" : "打分";
        // The second line shows the given number formatted into the label, such as "第3张" for 3.
        labels[1] = String.format("第%d张", number);
        this.scored = scored;
        invalidate();
    }

    private void drawLabels(Canvas canvas) {
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.c01));
        if (scoreMode) {
            if (scored) {
                textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.T03));
            } else {
                textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.T05));
            }
            // The first line sits just above the centre and the second one textHeight lower, with
            // padding split between them.
            canvas.drawText(labels[0], centerX, centerY - textBaseline - padding / 2f,
                    textPaint);
            textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.T01));
            canvas.drawText(labels[1], centerX, centerY - textBaseline + padding / 2f + textHeight,
                    textPaint);
        } else {
            textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.T03));
            canvas.drawText(labels[0], centerX, centerY - textBaseline - padding / 2f,
                    textPaint);
            canvas.drawText(labels[1], centerX, centerY - textBaseline + padding / 2f + textHeight,
                    textPaint);
        }
    }

    /**
     * Rebuilds the options and clears the selection, then snaps back to the default circle without
     * animation.
     */
    public void setOptions(String optionsUnComment, String mode) {
        setupOptions(optionsUnComment, mode);
        selectedIndex = -1;
        reset();
        requestLayout();
    }

    private int dpToPx(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel; for example, 2dp at density 2.75
        // gives 5.5 + 0.5 = 6.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private void updateEnabled() {
        enabled = !TextUtils.isEmpty(getResult());
    }

    private void setupOptions(String optionsUnComment, String mode) {
        List<String> optionsGroup = Arrays.asList(optionsUnComment.split(","));
        List<String> modeGroup = Arrays.asList(mode.split(","));
        // Only the number of comma-separated entries in mode matters: "A" selects SINGLE and "A,C"
        // selects MULTI.
        this.mode = modeGroup.size() > 1 ? OptionMode.MULTI : OptionMode.SINGLE;
        // The option count drives getMaxWidth() and getContentWidth(), so the view's width follows
        // the number of options.
        optionCount = optionsGroup.size();
        options.clear();
        for (int i = 0; i < optionCount; i++) {
            // Each option gets its own empty RectF; it holds no area until drawOptions sets it, so
            // taps cannot hit it before then.
            RectF rect = new RectF();
            Option option = new Option();
            option.setBounds(rect);
            option.setIndex(i);
            option.setText(optionsGroup.get(i));
            option.setSelected(false);
            options.add(option);
        }
    }

    /**
     * Per-option text, selection flag and hit rectangle; the bounds object is reused and rewritten
     * on each full-progress draw.
     */
    private class Option {
        private RectF bounds;
        private int index;
        private String text;
        private boolean selected;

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

    public interface OnTouchDownListener {
        void onTouchDown();
    }

    public interface OnSpreadEndListener {
        void onSpreadEnd();
    }

    /**
     * onResultClick receives the comma-joined or single answer text; onOptionClick receives the
     * tapped option's index.
     */
    public interface ContentClickListener {
        void onResultClick(String option);

        void onConfirm();

        void onOptionClick(int index);
    }

    public enum OptionMode {
        SINGLE, MULTI
    }

    /**
     * A DragView that stops matching its view while the button is expanded, since expandEnabled is
     * false from expand() until reset().
     */
    public class ExpendDragView extends DragView {
        @Override
        boolean matchesView(View targetView) {
            return expandEnabled && getView() == targetView;
        }
    }
}
