/*
 * A custom view that is either a compact rounded button or, once expanded, a horizontal row of
 * tappable options with an arrow box, a single/multi mode tag and a confirm button drawn where the
 * button was. Options come from a comma-separated string through setData or create. toggle
 * switches between the two states. expand resizes the view, picks a direction from its position
 * and starts an animator whose progress slides the arrow outward before the options are laid out
 * and drawn. Quick taps become selection changes and listener callbacks, and the selection is read
 * back as a comma-joined string. centerX, halfWidth, collapsedBounds and the measured size are
 * shared by drawing, hit testing and measuring, so they must change together.
 */
package com.allalix.fudaoagora.corev4.newui.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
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

/**
 *<p>Title:OptionsChooseView</p>
 *
 */
public class OptionsChooseView extends View {

  /**
   * The two values of state. onDraw and onTouchEvent branch on it, and collapsed mirrors it as a
   * boolean for the drag check.
   */
  private static final int STATE_COLLAPSED = 1;
  private static final int STATE_EXPANDED = 2;

  // states
  private boolean collapsed = true; // 是否是未展开状态
  /**
   * Set in expand: true grows to the right of the button, false to the left. Every option, arrow,
   * tab and bounds formula branches on it.
   */
  private boolean expandRight; // 展开方向，向右
  private boolean alignedRight = false; // 展开时按钮是否位于右侧
  private boolean clickable = true; // 按钮是否可点击

  // points

  private  int screenWidth;

  /**
   * Center of the main button in view coordinates. It moves to the right end of the view when
   * expanding left, and every other part is placed relative to it.
   */
  private  int centerX;
  private  int centerY;
  /**
   * Half the collapsed button size, truncated to int. At density 1 the 81 by 40 button gives 40
   * and 20, so halfWidth * 2 is 80, not 81.
   */
  private  int halfWidth;
  private   int halfHeight;

  /**
   * onMeasure returns these unchanged, so the view resizes by changing them and then calling
   * requestLayout.
   */
  private int measuredWidth;
  private int measuredHeight;

  // 主键按钮
  private final RectF collapsedBounds = new RectF();
  /**
   * At density 2, 20 dp becomes 40 px.
   */
  private final int cornerRadius = dpToPx(20);
  private final int smallRadius = dpToPx(2);

  // 展开后范围大小
  private final RectF expandedBounds = new RectF();

  // 选项
  private int optionCount = 4; // 选项个数
  private final int optionWidth = dpToPx(35); // 选项宽度
  private final int optionHeight = dpToPx(34); // 选项高度
  private final int optionStartGap = dpToPx(11); // 第一个选项与中间圆角矩形的间距
  private final int optionSpacing = dpToPx(14); // 选项间间距
  private final int contentPadding = dpToPx(10); // 展开后末端留白
  /**
   * parseOptions rebuilds this list. optionCount must equal its size, because the draw and
   * hit-test loops index it up to optionCount.
   */
  private final List<Option> options = new ArrayList<>(); // 选项集合
  private final RectF optionsBounds = new RectF();

  // 指示箭头
  private final Path arrowPath = new Path();
  /**
   * drawArrow fills this on each expanded draw and onTouchEvent hit-tests it, so the arrow only
   * responds once it has been drawn.
   */
  private final RectF arrowBounds = new RectF();
  private final int arrowGap = dpToPx(20); // 箭头与选项区的距离
  private final int arrowWidth = dpToPx(35); // 箭头宽度
  private final int arrowHeight = dpToPx(34); // 箭头高度
  private final int arrowTipWidth = dpToPx(8); // 箭头尖端宽
  private final int arrowTipHeight = dpToPx(12); // 箭头尖端高

  // 模式tab
  private final Path tabPath = new Path();
  private final RectF tabBounds = new RectF();
  private final int tabWidth = dpToPx(55); // 单/多选tab宽度
  private final int tabHeight = dpToPx(26); // 单/多选tab高度
  private final int contentGap = dpToPx(10);// tab与箭头的间距
  private final int tabArrowWidth = dpToPx(8); // 单/多选tab尖端宽
  private final int tabArrowHeight = dpToPx(4);// 单/多选tab尖端高

  // paints
  private Paint strokePaint; // 描边画笔
  private Paint fillPaint; // 填充画笔
  private Paint textPaint; // 普通文字画笔
  private Paint boldTextPaint; // 粗体文字画笔

  // 文字高度
  private int textHeight;
  /**
   * Half of the font descent. The label baseline is the center plus half the glyph height minus
   * this value, which visually centers button labels.
   */
  private float textBaselineOffset;

  // nums
  private float spreadProgress; // 展开动画进度
  private int state = STATE_COLLAPSED; // 控件当前状态
  private OptionMode mode = OptionMode.SINGLE;// 当前模式
  /**
   * Only used in SINGLE mode, where -1 means nothing is picked. MULTI keeps its selection only in
   * each Option's selected flag.
   */
  private int selectedIndex = -1; // 单选模式下选中项下标

  // 控件内容
  private final String[] buttonTexts = new String[2]; // 按钮文本

  // animators
  private ValueAnimator spreadAnimator;
  private ValueAnimator shrinkAnimator;

  /**
   * Compared with the ACTION_UP time, so only presses shorter than 500 ms count as taps.
   */
  private long lastTouchDownTime; // 上一次touch down的时间

  // listeners
  private OnTouchDownListener touchDownListener;
  private View.OnClickListener clickListener;
  private ContentClickListener contentClickListener;
  private OnSpreadEndListener spreadEndListener;

  /**
   * Drag helper whose ownsView returns false whenever dragging is disabled or the panel is
   * expanded. Otherwise it matches only this view.
   */
  public class ExpendDragView extends DragView {
    @Override
    boolean ownsView(View view) {
      if (!dragEnabled) {
        return false;
      }
      // 未展开状态不拦截
      if (collapsed) {
        return getView() == view;
      }
      return false;
    }
  }
  /**
   * Only sets the flag read by ExpendDragView.ownsView, which is off by default.
   */
  public void setDragEnable(boolean enabled) {
    this.dragEnabled = enabled;
  }

  private boolean dragEnabled = false;

  /**
   * Only create calls this, and create also parses options and fills the labels. The public
   * constructors leave the options list empty and both labels null.
   */
  private OptionsChooseView(Context context) {
    super(context);
    initPaints();
  }

  public OptionsChooseView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initPaints();
  }

  public OptionsChooseView(Context context,
      @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initPaints();
  }



  /**
   * Rounds to the nearest pixel by adding 0.5 before truncating: 0.5 dp at density 3 is 1.5 + 0.5,
   * giving 2 px.
   */
  private int dpToPx(float dp) {
    final float scale = getContext().getResources().getDisplayMetrics().density;
    return (int) (dp * scale + 0.5f);
  }

  /**
   * Splits data on commas into Option objects, each with fresh empty bounds, an index from 0 and
   * nothing selected. The mode string counts only by its number of comma-separated parts. "a,b"
   * gives MULTI and "a" gives SINGLE. "a," also gives SINGLE, because String.split drops trailing
   * empty parts. An empty data string still yields one option with empty text.
   */
  private void parseOptions(String data, String mode) {
    List<String> optionList = Arrays.asList(data.split(","));
    this.mode = Arrays.asList(mode.split(",")).size() > 1 ? OptionMode.MULTI : OptionMode.SINGLE;
    this.optionCount = optionList.size();

    this.options.clear();
    for (int i = 0; i < optionCount; i++) {
      Option option = new Option();
      option.setBounds(new RectF());
      option.setIndex(i);
      option.setText(optionList.get(i));
      option.setSelected(false);
      this.options.add(option);
    }
  }

  /**
   * Besides the paints, fixes the collapsed geometry: an 81 by 40 dp button at the view origin,
   * which also sets the first measured size and center.
   */
  private void initPaints() {
    collapsedBounds.set(0, 0, dpToPx(81), dpToPx(40));
    measuredWidth = (int) collapsedBounds.width();
    measuredHeight = (int) collapsedBounds.height();
    // Center equals half-size because the collapsed button starts at the origin; resetState and
    // expand keep that same relation.
    halfWidth = centerX = (int) (collapsedBounds.width() / 2);
    halfHeight = centerY = (int) (collapsedBounds.height() / 2);
    screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;

    strokePaint = new Paint();
    strokePaint.setAntiAlias(true);
    strokePaint.setDither(true);
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setStrokeWidth(dpToPx(0.5f));

    fillPaint = new Paint();
    fillPaint.setAntiAlias(true);
    fillPaint.setDither(true);
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.r25));

    textPaint = new Paint();
    textPaint.setAntiAlias(true);
    textPaint.setDither(true);
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.T06));

    boldTextPaint = new Paint();
    boldTextPaint.setAntiAlias(true);
    boldTextPaint.setDither(true);
    boldTextPaint.setTextAlign(Paint.Align.CENTER);
    boldTextPaint.setFakeBoldText(true);
    boldTextPaint.setTextSize(
        getContext().getResources().getDimension(R.dimen.T06));

    Rect rect = new Rect();
    // The height of this one glyph serves as the text height for every button label, so labels are
    // not measured one by one.
    textPaint.getTextBounds("好", 0, 1, rect);
    textHeight = rect.height();
    textBaselineOffset = textPaint.getFontMetrics().descent / 2;

    // 初始化展开/收起动画
    initAnimators();
}

  private void initAnimators() {
    // Both animators serve only as a 0 to 1 fraction over 200 ms; their int values 0 to 100 are
    // not read by the listeners.
    spreadAnimator = ValueAnimator.ofInt(0, 100);
    spreadAnimator.addUpdateListener(animation -> {
      spreadProgress = animation.getAnimatedFraction();
      invalidate();
      // Fires in the frame where the fraction reaches 1, the same frame in which drawOptions and
      // drawModeTab first draw.
      if (spreadProgress == 1f && spreadEndListener != null) {
        spreadEndListener.onSpreadEnd();
      }});
    spreadAnimator.setDuration(200);

    shrinkAnimator = ValueAnimator.ofInt(0, 100);
    shrinkAnimator.addUpdateListener(animation -> {
      // Runs progress from 1 down to 0. At 0 it restores the collapsed geometry and re-measures,
      // the same reset collapse performs before starting it.
      spreadProgress = 1 - animation.getAnimatedFraction();
      invalidate();
      // 收缩完成后复原控件样式与状态
      if (spreadProgress == 0) {
        resetState();
        requestLayout();
      }});
    shrinkAnimator.setDuration(200);
}

  /**
   * Returns a new rect with the bounds of the current state, since union into an empty RectF
   * simply takes the other rect. Only onDraw refreshes expandedBounds, so it reflects the last
   * expanded draw.
   */
  public RectF getCurrentBound() {
    RectF rectF = new RectF();
    if (state == STATE_COLLAPSED) {
      rectF.union(collapsedBounds);
    } else if (state == STATE_EXPANDED) {
      rectF.union(expandedBounds);
    }
    return rectF;
  }


  // region 绘制
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // In the expanded case the bounds are refreshed first, then options, arrow and tab are drawn,
    // and the confirm button last at collapsedBounds.
    switch (state) {
      case STATE_COLLAPSED:
        // 没有按钮标题则不绘制
        if (TextUtils.isEmpty(buttonTexts[0])) {
          return;
        }
        drawCollapsedBackground(canvas);
        drawCollapsedText(canvas);
        break;
      case STATE_EXPANDED:
        updateExpandedBounds();
        drawOptions(canvas);
        drawArrow(canvas);
        drawModeTab(canvas);
        drawConfirmButton(canvas);
        break;
    }
  }

  /**
   * Ignores the parent's measure specs. The size comes only from measuredWidth and measuredHeight,
   * which expand and resetState change before calling requestLayout.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // 不测量，直接指定
    setMeasuredDimension(measuredWidth, measuredHeight);
  }

  @Override
  public void layout(int l, int t, int r, int b) {
    super.layout(l, t, r, b);
  }

  private void drawCollapsedBackground(Canvas canvas) {
    fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.r25));
    canvas.drawRoundRect(collapsedBounds, cornerRadius, cornerRadius, fillPaint);
  }

  private void drawCollapsedText(Canvas canvas) {
    textPaint.setColor(ContextCompat.getColor(getContext(), R.color.c01));
    textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.T06));
    // x is centerX because textPaint is center aligned. y is the center shifted down by half the
    // glyph height and up by half the descent.
    canvas.drawText(buttonTexts[0], centerX, centerY - textBaselineOffset + textHeight / 2.0f, textPaint);
  }

  // 绘制选项
  private void drawOptions(Canvas canvas) {
    strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.c07));
    // 展开动画结束后才绘制选项，动画过程中只更新选项区域
    if (spreadProgress == 1) {
      if (expandRight) {
        for (int i = 0; i < optionCount; i++) {
          // Expanding right, option i starts past the button's right edge plus the start gap and
          // steps by width plus spacing. At density 1 with centerX 40, option 0 spans x 91 to 126
          // and option 1 spans 140 to 175.
          options.get(i).getBounds().set(centerX + halfWidth + optionStartGap + (optionWidth + optionSpacing) * i,
              centerY - optionHeight / 2.0f,
              centerX + halfWidth + optionStartGap + (optionWidth + optionSpacing) * i + optionWidth,
              centerY + optionHeight / 2.0f);
          if (options.get(i).isSelected()) {
            fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.r25));
          } else {
            fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.c01));
          }
          canvas.drawRoundRect(options.get(i).getBounds(), smallRadius, smallRadius, fillPaint);

          if (options.get(i).isSelected()) {
            boldTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.c01));
          } else {
            boldTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.c23));
          }

          // Vertically centers the text in the option: baseline = (top + bottom - metrics.top -
          // metrics.bottom) / 2.
          float baseLineY = (options.get(i).getBounds().top + options.get(i).getBounds().bottom
              - boldTextPaint.getFontMetricsInt().top - boldTextPaint.getFontMetricsInt().bottom) / 2;
          // Right edge minus half the option width is the option's horizontal center, which
          // matches the center-aligned bold paint.
          canvas.drawText(options.get(i).getText(),
              options.get(i).getBounds().right - (float) optionWidth / 2,
              baseLineY,
              boldTextPaint);
          // Unselected options get an outline over their fill; selected ones stay a solid block of
          // the selected color.
          if (!options.get(i).isSelected()) {
            canvas.drawRoundRect(options.get(i).getBounds(), smallRadius, smallRadius, strokePaint);
          }
        }
      } else {
        for (int i = 0; i < optionCount; i++) {
          // Expanding left, options are laid out outward in reverse, so the last option sits
          // nearest the button. With 4 options at density 1 and centerX 298, option 3 spans x 212
          // to 247 and option 0 spans 65 to 100.
          options.get(i).getBounds().set(centerX - (halfWidth + optionStartGap + (optionWidth + optionSpacing) * (optionCount - 1 - i) + optionWidth),
              centerY - optionHeight / 2.0f,
              centerX - (halfWidth + optionStartGap + (optionWidth + optionSpacing) * (optionCount - 1 - i) + optionWidth) + optionWidth,
              centerY + optionHeight / 2.0f);
          if (options.get(i).isSelected()) {
            fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.r25));
          } else {
            fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.c01));
          }
          canvas.drawRoundRect(options.get(i).getBounds(), smallRadius, smallRadius, fillPaint);

          if (options.get(i).isSelected()) {
            boldTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.c01));
          } else {
            boldTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.c23));
          }

          float baseLineY = (options.get(i).getBounds().top + options.get(i).getBounds().bottom
              - boldTextPaint.getFontMetricsInt().top - boldTextPaint.getFontMetricsInt().bottom) / 2;
          canvas.drawText(options.get(i).getText(),
              options.get(i).getBounds().right - (float) optionWidth / 2,
              baseLineY,
              boldTextPaint);
          if (!options.get(i).isSelected()) {
            canvas.drawRoundRect(options.get(i).getBounds(), dpToPx(2), dpToPx(2), strokePaint);
          }
        }
      }
    } else {
      // During the animation only optionsBounds follows the growing options region; no option is
      // drawn in these frames.
      if (expandRight) {
        optionsBounds.set(halfWidth * 2 + optionStartGap,
            0,
            halfWidth * 2 + optionStartGap + getProcessOptionsWidth(),
            halfHeight * 2);
      } else {
        optionsBounds.set(centerX - (halfWidth + optionStartGap + getProcessOptionsWidth()),
            0,
            centerX - (halfWidth + optionStartGap),
            halfHeight * 2);
      }
    }
  }

  // 确认按钮
  private void drawConfirmButton(Canvas canvas) {
    // The confirm button reuses collapsedBounds, so in the expanded state the button's spot shows
    // the confirm label. It uses the alternate colors while clickable is false.
    if (clickable) {
      fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.r25));
    } else {
      fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.c04));
    }
    canvas.drawRoundRect(collapsedBounds, cornerRadius, cornerRadius, fillPaint);

    if (clickable) {
      textPaint.setColor(ContextCompat.getColor(getContext(), R.color.c01));
    } else {
      textPaint.setColor(ContextCompat.getColor(getContext(), R.color.c22));
    }
    canvas.drawText(buttonTexts[1], centerX, centerY - textBaselineOffset + textHeight / 2.0f, textPaint);
  }

  // 指示箭头
  private void drawArrow(Canvas canvas) {
    arrowPath.reset();
    // 展开方向向右
    if (expandRight) {
      // The arrow box follows the growing options width, so during the animation it slides from
      // beside the button out to its final place. The triangle is inset by (arrowWidth -
      // arrowTipWidth) / 2 to center it in the box.
      float startX = centerX + halfWidth + optionStartGap + getProcessOptionsWidth() + arrowGap
          + (float) (arrowWidth - arrowTipWidth) / 2;
      arrowPath.moveTo(startX, centerY);                     // 指向左侧
      arrowPath.lineTo(startX + arrowTipWidth, centerY - arrowTipHeight / 2.0f);
      arrowPath.lineTo(startX + arrowTipWidth, centerY + arrowTipHeight / 2.0f);

      arrowBounds.set(centerX + halfWidth + optionStartGap + getProcessOptionsWidth() + arrowGap,
          centerY - arrowHeight / 2.0f,
          centerX + halfWidth + optionStartGap + getProcessOptionsWidth() + arrowGap + arrowWidth,
          centerY + arrowHeight / 2.0f);

    } else {
      // 展开方向向左
      float startX = centerX - (halfWidth + optionStartGap + getProcessOptionsWidth() + arrowGap
          + (float) (arrowWidth - arrowTipWidth) / 2);
      arrowPath.moveTo(startX, centerY);                      // 指向右侧
      arrowPath.lineTo(startX - arrowTipWidth, centerY - arrowTipHeight / 2.0f);
      arrowPath.lineTo(startX - arrowTipWidth, centerY + arrowTipHeight / 2.0f);

      arrowBounds.set(centerX - (halfWidth + optionStartGap + getProcessOptionsWidth() + arrowGap + arrowWidth),
          centerY - arrowHeight / 2.0f,
          centerX - (halfWidth + optionStartGap + getProcessOptionsWidth() + arrowGap),
          centerY + arrowHeight / 2.0f);
    }
    // arrowBounds is also the hit area onTouchEvent tests for onCollapse.
    arrowPath.close();

    fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.c01));
    canvas.drawRoundRect(arrowBounds, smallRadius, smallRadius, fillPaint);

    fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.c23));
    canvas.drawPath(arrowPath, fillPaint);

    strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.c07));
    canvas.drawRoundRect(arrowBounds, smallRadius, smallRadius, strokePaint);
  }

  // 单/多选模式tab
  private void drawModeTab(Canvas canvas) {
    // Drawn only at full progress, centered under the arrow box, with its notch pointing up toward
    // the arrow. At density 1 the tab spans y 51 to 77, which is exactly the expanded measured
    // height of 77.
    if (spreadProgress == 1) {
      float tabCenterX, tabCenterY;

      tabCenterY = centerY + (float) arrowHeight / 2 + contentGap + tabArrowHeight + (float) tabHeight / 2;
      if (expandRight) {
        tabCenterX = centerX + halfWidth + optionStartGap + getProcessOptionsWidth() + arrowGap + (float) arrowWidth / 2;

      } else {
        tabCenterX = centerX - (halfWidth + optionStartGap + getProcessOptionsWidth() + arrowGap + (float) arrowWidth / 2);
      }
      tabBounds.set(tabCenterX - (float) tabWidth / 2,
          tabCenterY - (float) tabHeight / 2,
          tabCenterX + (float) tabWidth / 2,
          tabCenterY + (float) tabHeight / 2);
      tabPath.reset();
      tabPath.moveTo(tabBounds.left, tabBounds.top);
      tabPath.lineTo(tabCenterX - (float) tabArrowWidth / 2, tabBounds.top);
      tabPath.lineTo(tabCenterX, tabBounds.top - tabArrowHeight);
      tabPath.lineTo(tabCenterX + (float) tabArrowWidth / 2, tabBounds.top);
      tabPath.lineTo(tabBounds.right, tabBounds.top);
      tabPath.lineTo(tabBounds.right, tabBounds.bottom);
      tabPath.lineTo(tabBounds.left, tabBounds.bottom);
      tabPath.close();

      fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.c13_a70));
      canvas.drawPath(tabPath, fillPaint);

      boldTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.c01));
      float textCenterY = (tabBounds.top + tabBounds.bottom - boldTextPaint.getFontMetricsInt().top - boldTextPaint.getFontMetricsInt().bottom) / 2;
      canvas.drawText(mode == OptionMode.SINGLE ? "单选"
              : "多选",
          tabCenterX,
          textCenterY,
          boldTextPaint);
    }
  }

  // endregion

  // region 绘制辅助方法

  // 展开动画过程中选项区域的宽度
  private int getProcessOptionsWidth() {
    // Scales the full options row width by progress. 4 options at density 1 give 35 * 4 + 14 * 3 =
    // 182 px, so at progress 0.5 the result is 91.
    return (int) (spreadProgress * (optionWidth * optionCount + optionSpacing * (optionCount - 1)));
  }

  // 更新展开后范围
  private void updateExpandedBounds() {
    // Spans from the button's top-left across the full expanded width and down to the tab's
    // bottom. The left-expanding case mirrors it so the button stays the rightmost part.
    if (expandRight) {
      expandedBounds.set(centerX - halfWidth, centerY - halfHeight,
          centerX + halfWidth + (getMaxWidth() - (halfWidth * 2)), centerY + arrowHeight / 2.0f + contentGap + tabArrowHeight + tabHeight);
    } else {
      expandedBounds.set(centerX - (getMaxWidth() - halfWidth), centerY - halfHeight,
          centerX + halfWidth, centerY + arrowHeight / 2.0f + contentGap + tabArrowHeight + tabHeight);
    }
  }

  // 获取展开后最大宽度
  private int getMaxWidth() {
    // Sums button width, start gap, option row, arrow gap, arrow box and end padding. At density 1
    // with 4 options this is 80 + 11 + 182 + 20 + 35 + 10 = 338.
    return halfWidth * 2 + optionStartGap + optionWidth * optionCount + optionSpacing * (optionCount - 1)
        + arrowGap + arrowWidth + contentPadding;
  }


  // 收起状态控件宽度
  private int getMinWidth() {
    return halfWidth * 2;
  }

  // 根据选中项获取结果
  private String getResult() {
    // SINGLE returns the text at selectedIndex, or an empty string. MULTI joins the selected texts
    // in index order and drops the trailing comma, so selecting A and C of A,B,C gives "A,C".
    StringBuilder result = new StringBuilder();
    if (mode == OptionMode.SINGLE && selectedIndex != -1) {
      result.append(options.get(selectedIndex).getText());
    } else if (mode == OptionMode.MULTI) {
      for (int i = 0; i < options.size(); i++) {
        if (options.get(i).isSelected()) {
          result.append(options.get(i).getText()).append(",");
        }
      }
      if (result.length() > 0) {
        result.deleteCharAt(result.length() - 1);
      }
    }
    return result.toString();
  }

  // 复原所有位置与状态
  private void resetState() {
    // Puts the button back at the origin with the collapsed size and re-enables clicking. Option
    // selections and selectedIndex are left as they are, so a re-expanded panel shows the earlier
    // choice.
    alignedRight = false;

    measuredWidth = getMinWidth();
    measuredHeight = halfHeight * 2;
    centerX = halfWidth;
    centerY = halfHeight;
    collapsedBounds.set(centerX - (halfWidth), centerY - (halfHeight),
        centerX + halfWidth,
        centerY + halfHeight);

    state = STATE_COLLAPSED;
    collapsed = true;
    clickable = true;
  }

  // endregion

  // region 动画操作

  // 收回
  private void collapse() {
    if (state == STATE_COLLAPSED) {
      return;
    }

    // State and size switch to collapsed at once, so onDraw draws the collapsed button
    // immediately. The shrink animator only drives spreadProgress back to 0 and repeats the reset
    // at its end.
    resetState();
    requestLayout(); // 重新layout自动更新宽度，收回到最小宽度
    shrinkAnimator.start();
  }

  // 展开
  private void expand() {
    if (state == STATE_EXPANDED) {
      return;
    }

    // Direction compares the button's center (getLeft plus halfWidth) with half the screen width.
    // On a 1080 px screen with halfWidth 40, a left of 499 expands right and a left of 500 expands
    // left.
    alignedRight = false;
    // At density 1 with 4 options the expanded size is 338 by 20 + 17 + 10 + 4 + 26 = 77.
    measuredWidth = getMaxWidth();
    measuredHeight = halfHeight + arrowHeight / 2 + contentGap + tabArrowHeight + tabHeight;

    // 控件位于屏幕左半边时向右展开
    expandRight =  getLeft() + halfWidth <  screenWidth / 2f;
    // 向右展开下不需要修正中心位置
    if (expandRight) {
      centerX = halfWidth;
      centerY = halfHeight;
      collapsedBounds.set(centerX - (halfWidth), centerY - (halfHeight),
          centerX + halfWidth,
          centerY + halfHeight);
    } else {
      // Expanding left moves the button to the right end of the widened view (centerX 298 at
      // density 1), leaving room on its left for options and arrow.
      centerX = getMaxWidth() - halfWidth;
      centerY = halfHeight;
      collapsedBounds.set(centerX - (halfWidth), centerY - (halfHeight),
          centerX + halfWidth,
          centerY + halfHeight);
      alignedRight = true;
    }
    requestLayout();

    // updateClickable lets the confirm button reflect any earlier selection. shrinkAnimator is
    // cancelled because, if it were still running, its final frame would call resetState and
    // switch back to collapsed.
    state = STATE_EXPANDED;
    collapsed = false;
    updateClickable();
    shrinkAnimator.cancel();
    spreadAnimator.start();
  }

  /**
   * Public entry for both transitions. Taps on the collapsed button only reach clickListener, so
   * the view expands only when a caller invokes this.
   */
  public void toggle() {
    if (state == STATE_COLLAPSED) {
      expand();
    } else {
      collapse();
    }
  }
  // endregion

  // region 数据交互

  public void setData(String data, String mode) {
    // Rebuilds options, clears the single selection and returns to the collapsed size. Labels are
    // not touched.
    parseOptions(data, mode);
    selectedIndex = -1;
    resetState();
    requestLayout();
  }

  private void updateClickable() {
    // Confirm is enabled only when the selection yields a non-empty result, so a selected option
    // whose text is empty does not enable it.
    clickable = !TextUtils.isEmpty(getResult());
  }

  // endregion

  // region interaction
  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // DOWN and UP are consumed and return true; other actions go to the default View handling.
    // Only an up within 500 ms of its down is handled. It is hit-tested in order: button, arrow,
    // then options.
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        lastTouchDownTime = System.currentTimeMillis();
        if (touchDownListener != null) {
          touchDownListener.onTouchDown();
        }
        break;
      }
      case MotionEvent.ACTION_UP: {
        long currentTimeMillis = System.currentTimeMillis();
        final int x = (int) event.getX();
        final int y = (int) event.getY();

        if (currentTimeMillis - lastTouchDownTime < 500) {
          switch (state) {
            case STATE_COLLAPSED:
              if (clickListener != null && collapsedBounds.contains(x, y)) {
                clickListener.onClick(this);
                break;
              }

              break;

            case STATE_EXPANDED:
              // Without a contentClickListener, expanded taps are ignored entirely, option
              // selection included.
              if (contentClickListener == null) {
                break;
              }

              // In the expanded state the button area is the confirm button. A tap there while
              // clickable sends getResult to onConfirm but does not collapse the view.
              if (collapsedBounds.contains(x, y)) {
                if (clickable) {
                  // 确定
                  contentClickListener.onConfirm(getResult());
                }
                break;
              }

              // Only notifies the listener; the view stays expanded until something calls toggle.
              if (arrowBounds.contains(x, y)) {
                contentClickListener.onCollapse();
                break;
              }

              for (int i = 0; i < optionCount; i++) {
                if (options.get(i).getBounds().contains(x, y)) {
                  // SINGLE has three cases: with nothing selected, i is picked; tapping the
                  // selected option clears it; tapping another moves the selection. With option 1
                  // selected, tapping option 3 clears 1 and selects 3.
                  if (mode == OptionMode.SINGLE) {
                    if (selectedIndex == -1) {
                      selectedIndex = i;
                      options.get(i).setSelected(true);
                    } else if (options.get(i).isSelected()) {
                      options.get(i).setSelected(false);
                      selectedIndex = -1;
                    } else {
                      options.get(selectedIndex).setSelected(false);
                      selectedIndex = i;
                      options.get(selectedIndex).setSelected(true);
                    }
                  } else if (mode == OptionMode.MULTI) {
                    options.get(i).setSelected(!options.get(i).isSelected());
                  }
                  // The listener gets the index after the selection has changed; clickable and the
                  // drawing are refreshed afterwards.
                  contentClickListener.onOptionClick(i);
                  updateClickable();
                  invalidate();
                }
              }
              break;
          }
        }
        break;
      }
      default:
        return super.onTouchEvent(event);
    }
    return true;
  }
  // endregion

  // region 对外API
  public void setOnTouchDownListener(OnTouchDownListener listener) {
    this.touchDownListener = listener;
  }

  public void setOnSpreadEndlistener(OnSpreadEndListener listener) {
    this.spreadEndListener = listener;
  }

  /**
   * Does not call super, so the listener is held only here and fired from onTouchEvent for quick
   * taps inside the collapsed button.
   */
  @Override
  public void setOnClickListener(@Nullable View.OnClickListener listener) {
    clickListener = listener;
  }

  public void setContentClickListener(ContentClickListener listener) {
    contentClickListener = listener;
  }

  /**
   * Overrides the selection-derived value until the next updateClickable, which expand and every
   * option tap call.
   */
  public void setEnableClick(boolean enable) {
    clickable = enable;
    invalidate();
  }

  // endregion

  // region 内部类
  public enum OptionMode {
    SINGLE, MULTI
  }

  public interface OnTouchDownListener {
    void onTouchDown();
  }

  public interface ContentClickListener {
    void onOptionClick(int index);

    void onConfirm(String result);

    void onCollapse();
  }

  public interface OnSpreadEndListener {
    void onSpreadEnd();
  }

  /**
   * Per-option state: text, index equal to its position in options, the rectangle last drawn and
   * used for hit testing, and the selected flag read by drawing and getResult.
   */
  private class Option {
    private RectF bounds;
    private String text;
    private int index;
    private boolean selected;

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
  // endregion

  public static OptionsChooseView create(Context context, String data, String mode) {
    OptionsChooseView view = new OptionsChooseView(context);
    view.parseOptions(data, mode);
    view.buttonTexts[0] = "答题";
    view.buttonTexts[1] = "提交";
    return view;
  }
}
