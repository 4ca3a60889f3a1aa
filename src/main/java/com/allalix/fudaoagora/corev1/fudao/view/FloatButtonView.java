/*
 * Draws a floating answer button. When closed it paints a round background with two lines of text.
 * Option instances expand through toggle() into a shadowed pill holding a row of option squares,
 * an arrow and a circular submit button; score instances only show text and throw if toggled.
 * expand() widens the measured size at once, then an animator drives progress from 0 to 1; the
 * collapse animator runs it back, and reset() restores the closed size at 0. Quick taps are tested
 * against bounds saved during the last draw, and option taps change the selection and whether
 * submit is enabled.
 */
package com.allalix.fudaoagora.corev1.fudao.view;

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

/**
 * <h1>学生悬浮答题按钮</h1>
 */
public class FloatButtonView extends View {

  /**
   * SINGLE keeps at most one option selected, tracked by selectedIndex; in MULTI every option
   * toggles on its own. initOptions picks the mode from the number of answers.
   */
  public enum OptionMode {
    SINGLE, MULTI,
  }

  /// 关闭状态,显示文字
  private static final int STATE_CLOSED = 1;
  /// 展开状态,显示选项
  private static final int STATE_OPEN = 2;

  /**
   * Both animators run from 0 to 100 over 200 ms, but only their animated fraction is used; it is
   * written into progress.
   */
  private ValueAnimator expandAnimator;
  private ValueAnimator collapseAnimator;
  private int state;
  /**
   * Expansion fraction, from 0 (closed) to 1 (fully open); getContentWidth scales by it, and
   * options are drawn only when it equals 1.
   */
  private float progress;

  private Paint shadowPaint;
  private Paint circlePaint;
  private Paint textPaint;
  /**
   * Circle radius and outer padding in pixels, converted from 20dp and 1dp in init; most other
   * sizes are derived from them.
   */
  private int radius;
  private int padding;
  private Drawable background;
  private Path circlePath;
  private RectF circleBounds;
  private Rect bounds;
  private RectF expandedBounds;
  private boolean onLeft;
  /**
   * Circle centre in view coordinates. On the left it sits radius+padding from the left edge; when
   * the button expands on the right half, the centre moves to the far right of the widened view.
   */
  private int centerX, centerY;
  /**
   * onMeasure returns these unchanged. The width switches between getMinWidth() and getMaxWidth()
   * on expand and reset; the height stays at the diameter plus padding.
   */
  private int measuredWidth;
  private int measuredHeight;
  /**
   * Display width in pixels, read once; expand() compares the button's position with half of it.
   */
  private int screenWidth;
  ///向左展开时,布局整体左移
  private boolean anchoredRight;
  /**
   * Package-visible flag read by ExpendDragView. It turns false as soon as expand() starts and
   * turns true again only when the collapse animation ends in reset().
   */
  boolean closed;

  private boolean scoreMode;
  private int textSpacing;
  /**
   * The two lines for the closed circle: the first is drawn above the centre and the second below
   * it. An empty first line makes the closed state draw nothing.
   */
  private String[] texts;
  private int textHeight;
  /**
   * Half of textPaint's descent at the size set in init; it is subtracted from the y position of
   * every text line drawn with textPaint.
   */
  private float baselineOffset;
  private boolean scored;

  /// 选项操作区域
  private Paint optionTextPaint;
  private int optionWidth;
  private int selectedOptionWidth;
  private List<Option> options;
  private float textBaseline;
  private Path arrowPath;
  /**
   * Set in drawArrow to an area larger than the arrow triangle; onTouchEvent tests taps against
   * it.
   */
  private RectF arrowBounds;
  /**
   * Defaults to 4; initOptions replaces it with the number of comma-separated options. Drawing and
   * hit-testing index options up to this count.
   */
  private int optionCount;
  private int optionTextHeight;
  private CornerPathEffect arrowEffect;
  /**
   * Whether submit is active; it picks one of two drawing styles and gates onResultClick.
   */
  private boolean enableClick;
  private OptionMode optionMode;
  ///单选模式下, 上一次被点击的选项
  private int selectedIndex;
  /**
   * Time of the last ACTION_DOWN; an ACTION_UP within 500 ms of it counts as a tap.
   */
  private long downTime;
  private OnTouchDownListener touchDownListener;
  private OnSpreadEndListener spreadEndListener;

  private View.OnClickListener clickListener;
  private ContentClickListener contentClickListener;

  private class Option {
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

    private RectF bounds;
    private int index;
    private String text;
    private boolean selected;
  }

  /**
   * Private; only the two factory methods call it, and they set the mode after init() has run.
   */
  private FloatButtonView(Context context) {
    super(context);
    init();
  }

  public FloatButtonView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public FloatButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  /**
   * Score instance: setScore fills both text lines, and toggle() refuses to expand it.
   */
  public static FloatButtonView newScoreInstance(Context context, int position, boolean scored) {
    FloatButtonView instance = new FloatButtonView(context);
    instance.scoreMode = true;
    instance.setScore(position, scored);
    return instance;
  }

  /**
   * options and answers are comma-separated, and more than one answer selects MULTI mode. Example:
   * options A,B,C,D with answers A,C give four options in MULTI mode.
   */
  public static FloatButtonView newOptionInstance(
      Context context, String options, String answers) {
    FloatButtonView instance = new FloatButtonView(context);
    instance.scoreMode = false;
    instance.initOptions(options, answers);
    instance.texts[0] = "选项";
    instance.texts[1] = "控件";
    return instance;
  }

  /**
   * Order matters: the dp sizes must exist before the centre and measured size are derived from
   * them, and the paints must exist before text heights are measured. Example at density 2: radius
   * 40 and padding 2, so the centre is (42, 42) and the closed size is 84 by 84 pixels.
   */
  private void init() {
    texts = new String[2];
    textSpacing = dp(2.0f);
    padding = dp(1.0f);
    radius = dp(20.0f);
    enableClick = true;
    bounds = new Rect();
    circlePath = new Path();
    circleBounds = new RectF();
    expandedBounds = new RectF();
    optionCount = 4;
    optionWidth = dp(25.0f);
    selectedOptionWidth = dp(30.0f);
    options = new ArrayList<>();
    textBaseline = 0;
    arrowPath = new Path();
    arrowBounds = new RectF();
    arrowEffect = new CornerPathEffect(dp(2.0f));
    optionMode = OptionMode.SINGLE;
    selectedIndex = -1;
    anchoredRight = false;
    closed = true;

    centerX = centerY = radius + padding;
    measuredWidth = measuredHeight = radius * 2 + padding * 2;
    screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;

    this.state = STATE_CLOSED;
    //关闭硬件加速
    this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    // The shadow layer set here is drawn around the expanded pill in drawExpandBackground; its
    // zero offset spreads it evenly on all sides.
    shadowPaint = new Paint();
    shadowPaint.setAntiAlias(true);
    shadowPaint.setDither(true);
    shadowPaint.setShadowLayer(6.0f, 0.0f, 0.0f, ContextCompat.getColor(getContext(), R.color.c11_a16));
    shadowPaint.setStyle(Paint.Style.FILL);
    shadowPaint.setColor(ContextCompat.getColor(getContext(), R.color.c01));

    circlePaint = new Paint();
    circlePaint.setAntiAlias(true);
    circlePaint.setDither(true);

    background = ContextCompat.getDrawable(getContext(), R.drawable.gradient_blue_button);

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

    // textHeight is measured from one sample glyph at the T03 size. drawTexts later changes
    // textPaint's size but keeps using this height to space the lines.
    Rect bounds = new Rect();
    textPaint.getTextBounds("好", 0, "好".length(), bounds);
    textHeight = bounds.height();
    baselineOffset = textPaint.getFontMetrics().descent / 2;

    optionTextPaint.getTextBounds("好", 0, "好".length(), bounds);
    optionTextHeight = bounds.height();

    initAnimators();
  }


  /**
   * Ignores the parent's measure specs and always reports the size kept in measuredWidth and
   * measuredHeight.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    setMeasuredDimension(measuredWidth, measuredHeight);
  }

  /**
   * When the button expands on the right half, this shifts the whole frame left by max minus min
   * width, so the submit circle stays where the closed circle was. Example at density 1: max 222
   * and min 42, so the frame moves 180 px left; the centre at 222-21=201 lands 21 px from the
   * original left edge, as before.
   */
  @Override
  public void layout(int l, int t, int r, int b) {
    if (anchoredRight) {
      super.layout(l - (getMaxWidth() - radius * 2 - padding * 2),
          t,
          r - (getMaxWidth() - radius * 2 - padding * 2),
          b);
    } else {
      super.layout(l, t, r, b);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    switch (state) {
      case STATE_CLOSED:
        // A closed button with an empty first line draws nothing, not even the circle, and
        // circleBounds keeps whatever value it had.
        if (TextUtils.isEmpty(texts[0])) {
          return;
        } else {
          drawCircleBackground(canvas);
          drawTexts(canvas);
        }
        break;
      case STATE_OPEN:
        //展开阴影/底层
        drawExpandBackground(canvas);
        //绘制选项
        drawOptions(canvas);
        //绘制箭头
        drawArrow(canvas);
        //绘制提交按钮
        drawSubmitButton(canvas);
        break;
    }
  }

  /**
   * Also refreshes circleBounds, which submit taps are tested against. Clearing the path effect
   * undoes the rounded corners that drawArrow leaves on the shared circlePaint.
   */
  private void drawSubmitButton(Canvas canvas) {
    circlePaint.setStyle(Paint.Style.FILL);
    circlePaint.setPathEffect(null);
    circlePath.reset();
    circlePath.addCircle(centerX, centerY, radius, Path.Direction.CW);
    circlePath.computeBounds(circleBounds, true);

    // When enabled, the background drawable is drawn into the circle's bounding square; when
    // disabled, a flat circle is painted instead.
    if (enableClick) {
      circleBounds.round(bounds);
      background.setBounds(bounds);
      background.draw(canvas);
    } else {
      circlePaint.setColor(ContextCompat.getColor(getContext(), R.color.c04));
      canvas.drawCircle(centerX, centerY, radius, circlePaint);
    }

    if (enableClick) {
      textPaint.setColor(ContextCompat.getColor(getContext(), R.color.c01));
    } else {
      textPaint.setColor(ContextCompat.getColor(getContext(), R.color.c22));
    }

    // Places a single line around centerY: the baseline sits half the text height below the
    // centre, minus baselineOffset.
    canvas.drawText("提交", centerX, centerY - baselineOffset + (textHeight / 2f), textPaint);
  }

  /**
   * Draws a small triangle whose tip sits at the far end of the content area, with its 8dp-deep,
   * 12dp-tall base beyond it, so it points back toward the circle; it is mirrored by onLeft.
   */
  private void drawArrow(Canvas canvas) {
    circlePaint.setColor(ContextCompat.getColor(getContext(), R.color.r08));
    circlePaint.setStyle(Paint.Style.FILL);
    circlePaint.setPathEffect(arrowEffect);
    arrowPath.reset();
    if (onLeft) {
      arrowPath.moveTo(centerX + getContentWidth(), centerY);
      arrowPath.lineTo(centerX + getContentWidth() + dp(8), centerY - dp(6));
      arrowPath.lineTo(centerX + getContentWidth() + dp(8), centerY + dp(6));
    } else {
      arrowPath.moveTo(centerX - getContentWidth(), centerY);
      arrowPath.lineTo(centerX - getContentWidth() - dp(8), centerY - dp(6));
      arrowPath.lineTo(centerX - getContentWidth() - dp(8), centerY + dp(6));
    }
    arrowPath.close();
    arrowPath.computeBounds(arrowBounds, true);
    // Negative insets grow the tap area by 10dp on each horizontal side and 6dp on each vertical
    // side, so the arrow can be hit outside its drawn shape.
    arrowBounds.inset(-dp(10), -dp(6));
    canvas.drawPath(arrowPath, circlePaint);
  }

  /**
   * Lays out and draws the option squares only once progress is exactly 1, so none appear
   * mid-animation. The bounds stored here are also the hit areas that onTouchEvent tests.
   */
  private void drawOptions(Canvas canvas) {
    circlePaint.setStyle(Paint.Style.STROKE);
    circlePaint.setStrokeWidth(dp(0.5f));
    circlePaint.setColor(ContextCompat.getColor(getContext(), R.color.c04));
    if (progress == 1) {
      if (onLeft) {
        int i = 0;
        for (; i < optionCount; i++) {
          int width;
          if (options.get(i).isSelected()) {
            circlePaint.setColor(ContextCompat.getColor(getContext(), R.color.g01));
            circlePaint.setStyle(Paint.Style.FILL);
            optionTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.c01));
            width = selectedOptionWidth;
          } else {
            circlePaint.setColor(ContextCompat.getColor(getContext(), R.color.c04));
            circlePaint.setStyle(Paint.Style.STROKE);
            optionTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.r08));
            width = optionWidth;
          }
          // Slot i is centred at centerX + radius + (12dp + optionWidth)(i+1) - optionWidth/2, and
          // a selected option grows to selectedOptionWidth around that same centre. Example at
          // density 1: slot 0 is centred 20+37-12.5 = 44.5 px right of centerX, 25 px wide when
          // unselected and 30 px when selected.
          options
              .get(i)
              .getBounds()
              .set(
                  centerX + radius + (dp(12) + optionWidth) * (i + 1) - ((float) optionWidth) / 2 - ((float) width) / 2,
                  centerY - ((float) width) / 2,
                  centerX + radius + (dp(12) + optionWidth) * (i + 1) - ((float) optionWidth) / 2 + ((float) width) / 2,
                  centerY + ((float) width) / 2);
          canvas.drawRoundRect(options.get(i).getBounds(), dp(2), dp(2), circlePaint);
          // Centres the text vertically in the square: the midpoint of its top and bottom minus
          // the midpoint of the font's top and bottom metrics.
          textBaseline =
              (options.get(i).getBounds().top
                  + options.get(i).getBounds().bottom
                  - optionTextPaint.getFontMetricsInt().top
                  - optionTextPaint.getFontMetricsInt().bottom)
                  / 2.0f;
          // x is the right edge minus half the width, which is the square's centre and matches the
          // CENTER text alignment.
          canvas.drawText(
              options.get(i).text,
              options.get(i).getBounds().right - ((float) width) / 2,
              textBaseline,
              optionTextPaint);
        }
      } else {
        int i = 0;
        for (; i < optionCount; i++) {
          int width;
          if (options.get(i).isSelected()) {
            circlePaint.setColor(ContextCompat.getColor(getContext(), R.color.g01));
            circlePaint.setStyle(Paint.Style.FILL);
            optionTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.c01));
            width = selectedOptionWidth;
          } else {
            circlePaint.setColor(ContextCompat.getColor(getContext(), R.color.c04));
            circlePaint.setStyle(Paint.Style.STROKE);
            optionTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.r08));
            width = optionWidth;
          }
          // Mirror of the left layout: slots start from centerX - getContentWidth(), which at
          // progress 1 is the left end of the content, and step right in the same way.
          options
              .get(i)
              .getBounds()
              .set(
                  centerX - getContentWidth() + (dp(12) + optionWidth) * (i + 1) - ((float) optionWidth) / 2 - ((float) width) / 2,
                  centerY - ((float) width) / 2,
                  centerX - getContentWidth() + (dp(12) + optionWidth) * (i + 1) - ((float) optionWidth) / 2 + ((float) width) / 2,
                  centerY + ((float) width) / 2);
          canvas.drawRoundRect(options.get(i).getBounds(), dp(2), dp(2), circlePaint);
          textBaseline =
              (options.get(i).getBounds().top
                  + options.get(i).getBounds().bottom
                  - optionTextPaint.getFontMetricsInt().top
                  - optionTextPaint.getFontMetricsInt().bottom)
                  / 2.0f;
          canvas.drawText(
              options.get(i).text,
              options.get(i).getBounds().right - ((float) width) / 2,
              textBaseline,
              optionTextPaint);
        }
      }
    }
  }

  /**
   * The pill runs from one radius outside the centre to getContentWidth() plus a radius beyond it,
   * on whichever side the content opens. expandedBounds is also what getCurrentBound reports while
   * open.
   */
  private void drawExpandBackground(Canvas canvas) {
    if (onLeft) {
      expandedBounds.set(
          centerX - radius,
          centerY - radius,
          centerX + getContentWidth() + radius,
          centerY + radius);
    } else {
      expandedBounds.set(
          centerX - radius - getContentWidth(),
          centerY - radius,
          centerX + radius,
          centerY + radius);
    }
    canvas.drawRoundRect(expandedBounds, radius, radius, shadowPaint);
  }

  /**
   * Score mode draws the first line at T03 once scored and T05 before, and the second at T01;
   * option mode draws both lines at T03. The first baseline sits half of textSpacing above the
   * centre, and the second sits half of textSpacing below it plus textHeight.
   */
  private void drawTexts(Canvas canvas) {
    textPaint.setColor(ContextCompat.getColor(getContext(), R.color.c01));
    if (scoreMode) {
      if (scored) {
        textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.T03));
      } else {
        textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.T05));
      }
      canvas.drawText(texts[0], centerX, centerY - baselineOffset - textSpacing / 2f, textPaint);

      textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.T01));
      canvas.drawText(
          texts[1],
          centerX,
          centerY - baselineOffset + textSpacing / 2f + textHeight,
          textPaint);
    } else {
      textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.T03));
      canvas.drawText(texts[0], centerX, centerY - baselineOffset - textSpacing / 2f, textPaint);
      canvas.drawText(
          texts[1],
          centerX,
          centerY - baselineOffset + textSpacing / 2f + textHeight,
          textPaint);
    }
  }

  /**
   * Recomputes circleBounds from the circle path; closed-state tap tests need the circle to have
   * been drawn at least once.
   */
  private void drawCircleBackground(Canvas canvas) {
    circlePaint.setStyle(Paint.Style.FILL);
    circlePath.reset();
    circlePath.addCircle(centerX, centerY, radius, Path.Direction.CW);
    circlePath.computeBounds(circleBounds, true);

    circleBounds.round(bounds);
    background.setBounds(bounds);
    background.setDither(true);
    background.draw(canvas);
  }

  /**
   * Consumes DOWN and UP and hands every other action to View. An UP counts as a tap only within
   * 500 ms of its DOWN; no movement limit is checked.
   */
  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // touchDownListener fires on every press, before it is known whether the gesture will be a
        // tap.
        downTime = System.currentTimeMillis();
        if (touchDownListener != null) {
          touchDownListener.onTouchDown();
        }
        break;
      case MotionEvent.ACTION_UP:
        long now = System.currentTimeMillis();
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        if ((now - downTime) < 500) {
          if (state == STATE_CLOSED) {
            if (clickListener != null) {
              // When closed, only the circle is clickable; a score button that is already scored
              // swallows the tap without calling the listener.
              if (circleBounds.contains(x, y)) {
                if (scoreMode && scored) {
                  return true;
                }
                clickListener.onClick(this);
              }
            }
          } else {
            // With no contentClickListener set, taps on an open button do nothing, so options
            // cannot be selected either.
            if (contentClickListener != null) {
              //点击了结果
              if (circleBounds.contains(x, y)) {
                // A tap on the submit circle is always consumed, but it is reported only while
                // submit is enabled.
                if (enableClick) {
                  contentClickListener.onResultClick(getResult());
                }
                return true;
              }
              //点击了箭头
              else if (arrowBounds.contains(x, y)) {
                contentClickListener.onArrowClick();
                return true;
              } else {
                //查看是否点击选项
                for (int i = 0; i < optionCount; i++) {
                  if (options.get(i).getBounds().contains(x, y)) {
                    //单选模式,重置已经选中的选项
                    if (optionMode == OptionMode.SINGLE) {
                      //第一次点击,直接选中
                      if (selectedIndex == -1) {
                        selectedIndex = i;
                        options.get(i).setSelected(true);
                      }
                      //已被点击则取消
                      else if (options.get(i).isSelected()) {
                        options.get(i).setSelected(false);
                        selectedIndex = -1;
                      } else {
                        options.get(selectedIndex).setSelected(false);
                        selectedIndex = i;
                        options.get(selectedIndex).setSelected(true);
                      }
                    }
                    //多选模式,点击哪个切换哪个
                    else if (optionMode == OptionMode.MULTI) {
                      options.get(i).setSelected(!options.get(i).isSelected());
                    }

                    contentClickListener.onOptionClick(i);
                    updateEnableClick();
                    invalidate();
                  }
                }
              }
            }
          }
        }
        break;
      default:
        return super.onTouchEvent(ev);
    }
    return true;
  }

  /**
   * Single mode returns the selected option's text, or an empty string if none is selected. Multi
   * mode joins the selected texts in option order with commas, so A and C selected give A,C. An
   * empty result disables the submit button.
   */
  private String getResult() {
    StringBuilder stringBuilder = new StringBuilder();
    if (optionMode == OptionMode.SINGLE && selectedIndex != -1) {
      stringBuilder.append(options.get(selectedIndex).getText());
    } else if (optionMode == OptionMode.MULTI) {
      for (int i = 0; i < options.size(); i++) {
        if (options.get(i).selected) {
          stringBuilder.append(options.get(i).getText());
          stringBuilder.append(",");
        }
      }
      // Drops the comma left after the last selected text.
      if (stringBuilder.length() > 0) {
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
      }
    }
    return stringBuilder.toString();
  }

  /**
   * The value holds only until the next option tap or expand(), which both recompute it from the
   * selection.
   */
  public void setEnableClick(boolean enableClick) {
    this.enableClick = enableClick;
    invalidate();
  }

  /**
   * While collapsing, state is still STATE_OPEN, so a toggle then calls collapse() again instead
   * of expanding.
   */
  public void toggle() {
    if (scoreMode) {
      throw new RuntimeException("打分状态不允许展开操作");
    } else {
      if (state == STATE_CLOSED) {
        expand();
      } else {
        collapse();
      }
    }
  }

  /**
   * The full content width is the radius plus every option and its gaps, scaled by progress.
   * Example at density 1 with four options: 20 + 100 + 60 = 180 px fully open, 90 px halfway.
   */
  private int getContentWidth() {
    return (int) ((radius + optionWidth * optionCount + dp(12) * (optionCount + 1)) * progress);
  }

  private int getMinWidth() {
    return radius * 2 + padding * 2;
  }

  /**
   * Equals getMinWidth() plus the full content width, so the shift in layout() is exactly that
   * content width.
   */
  private int getMaxWidth() {
    return radius * 3 + optionWidth * optionCount + dp(12) * (optionCount + 1) + padding * 2;
  }

  /**
   * Sets the full width and the centre before the animation starts, so the view is already at its
   * open size while the pill grows. The side the content opens to comes from comparing the view's
   * left position plus a radius with half the screen width; on the right half the centre moves to
   * the far end and anchoredRight shifts the layout.
   */
  private void expand() {
    if (state == STATE_OPEN) {
      return;
    }
    anchoredRight = false;
    measuredWidth = getMaxWidth();
    onLeft = (getLeft() + radius) < (screenWidth / 2f);
    if (onLeft) {
      centerX = centerY = radius + padding;
      requestLayout();
    } else {
      centerX = getMaxWidth() - radius - padding;
      centerY = radius + padding;
      anchoredRight = true;
      requestLayout();
    }
    state = STATE_OPEN;
    closed = false;
    // reset() does not clear selections, so they survive a collapse and submit may start out
    // enabled.
    updateEnableClick();
    expandAnimator.start();
  }

  /**
   * Only starts the animator; state, size and closed stay as when open until progress reaches 0
   * and reset() runs.
   */
  private void collapse() {
    if (state == STATE_CLOSED) {
      return;
    }
    collapseAnimator.start();
  }

  @SuppressLint("DefaultLocale")
  public void setScore(int position, boolean scored) {
    texts[0] = scored ? "已打分" : "打分";
    texts[1] = String.format("第%d张", position);
    this.scored = scored;
    invalidate();
  }

  /**
   * Rebuilds the options, which clears every selection, and snaps the view back to the closed size
   * without animation.
   */
  public void setOptions(String options, String answers) {
    initOptions(options, answers);
    selectedIndex = -1;
    reset();
    requestLayout();
  }

  /**
   * Leaves progress and option selections as they are; callers call requestLayout() afterwards to
   * apply the new size.
   */
  private void reset() {
    anchoredRight = false;
    measuredWidth = getMinWidth();
    centerX = centerY = radius + padding;
    state = STATE_CLOSED;
    closed = true;
    enableClick = true;
  }

  /**
   * Returns a new RectF: a union into an empty rect copies the closed circle's or open pill's
   * bounds from the last draw, in view coordinates.
   */
  public RectF getCurrentBound() {
    RectF temp = new RectF();
    if (state == STATE_CLOSED) {
      temp.union(circleBounds);
    } else if (state == STATE_OPEN) {
      temp.union(expandedBounds);
    }
    return temp;
  }

  public void setOnTouchDownListener(OnTouchDownListener touchDownListener) {
    this.touchDownListener = touchDownListener;
  }

  public void setOnSpreadEndlistener(OnSpreadEndListener spreadEndListener) {
    this.spreadEndListener = spreadEndListener;
  }

  /**
   * Stored only here and never passed to View, so it fires only from onTouchEvent on quick taps
   * inside the closed circle.
   */
  @Override
  public void setOnClickListener(@Nullable View.OnClickListener l) {
    this.clickListener = l;
  }

  public void setContentClickListener(ContentClickListener clickListener) {
    this.contentClickListener = clickListener;
  }

  /**
   * Receives taps on an open button: the comma-joined result from submit, arrow taps, and the
   * index of each tapped option after its selection has changed.
   */
  public interface ContentClickListener {
    void onResultClick(String content);

    void onArrowClick();

    void onOptionClick(int optionIndex);
  }

  /**
   * An empty answers string splits into one empty element and so gives SINGLE mode. Every option
   * starts unselected with a fresh RectF that drawOptions fills in later.
   */
  private void initOptions(String options, String answers) {
    List<String> optionTexts = Arrays.asList(options.split(","));
    List<String> optionAnswers = Arrays.asList(answers.split(","));
    optionMode = optionAnswers.size() > 1 ? OptionMode.MULTI : OptionMode.SINGLE;

    optionCount = optionTexts.size();
    this.options.clear();
    for (int i = 0; i < optionCount; i++) {
      RectF rectF = new RectF();
      Option option = new Option();
      option.setBounds(rectF);
      option.setIndex(i);
      option.setText(optionTexts.get(i));
      option.setSelected(false);
      this.options.add(option);
    }
  }

  /**
   * Rounds to the nearest pixel; for example, 12dp at density 2.75 gives 33 + 0.5, truncated to
   * 33.
   */
  private int dp(float dp) {
    float scale = getContext().getResources().getDisplayMetrics().density;
    return (int) (dp * scale + 0.5f);
  }

  /**
   * Each end-of-animation action depends on exact equality: spreadEndListener fires when expand's
   * progress equals 1, and reset() runs when collapse's progress equals 0.
   */
  private void initAnimators() {
    expandAnimator = ValueAnimator.ofInt(0, 100);
    expandAnimator.addUpdateListener(
        new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator valueAnimator) {
            progress = valueAnimator.getAnimatedFraction();
            invalidate();
            if (progress == 1) {
              if (spreadEndListener != null) {
                spreadEndListener.onSpreadEnd();
              }
            }
          }
        });
    expandAnimator.setDuration(200);
    collapseAnimator = ValueAnimator.ofInt(0, 100);
    collapseAnimator.addUpdateListener(
        new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator valueAnimator) {
            progress = 1 - valueAnimator.getAnimatedFraction();
            invalidate();
            if (progress == 0) {
              reset();
              requestLayout();
            }
          }
        });
    collapseAnimator.setDuration(200);
  }

  /**
   * Submit is enabled exactly when getResult() is not empty, so it needs at least one selected
   * option with non-empty text.
   */
  private void updateEnableClick() {
    enableClick = !TextUtils.isEmpty(getResult());
  }

  public interface OnTouchDownListener {
    void onTouchDown();
  }

  public interface OnSpreadEndListener {
    void onSpreadEnd();
  }

  /**
   * An inner class so it can read the outer view's closed flag; it matches its view only while
   * closed, never from the start of expand() until the collapse animation finishes.
   */
  public class ExpendDragView extends com.allalix.fudaoagora.corev1.fudao.view.DragView {
    @Override
    boolean matches(View view) {
      return closed && this.getView() == view;
    }
  }
}
