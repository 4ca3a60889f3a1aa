/*
 * Draws a fixed-size 34×34 dp rating tile: a filled, outlined rounded box with a status label
 * centred above an index label, both set by setRated. A down touch stamps the time and notifies
 * the touch-down listener. A release within 500 ms inside the box calls the click listener, but
 * only while the tile is not rated. The label fields and the rated flag are shared by drawing and
 * touch handling, and drawing and touch both read bounds. bounds is filled only in onDraw, so a
 * release before the first draw never counts as a click.
 */
package com.allalix.fudaoagora.corev4.newui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.aifudaolib.R;

public class RateView extends View {

	/**
	 * Field initialisers run after super(context), so dpToPx can already read the context's
	 * density here.
	 */
	private final int viewWidth = dpToPx(34);
	private final int viewHeight = dpToPx(34);
	private final RectF bounds = new RectF();
	private final int cornerRadius = dpToPx(2);
	private final String[] labels = new String[2];
	private final int textGap = dpToPx(2);
	private final int fillColor = Color.parseColor("#EAF4FF");
	private final int strokeColor = Color.parseColor("#9FD3FF");
	private Paint textPaint;
	private Paint fillPaint;
	private Paint strokePaint;
	private OnClickListener clickListener;
	private long lastTouchTime;
	private boolean rated;
	private int textX, textY;
	private float descent;
	private int textHeight;
	private OnTouchDownListener touchDownListener;
	boolean enabled = true;

	/**
	 * The factory keeps this constructor private so setRated fills both labels before the first
	 * draw. Callers of the XML constructors must call setRated themselves before the view draws.
	 */
	private RateView(Context context) {
		super(context);
		initialize();
	}

	public static RateView create(Context context, int index, boolean rated) {
		RateView rateView = new RateView(context);
		rateView.setRated(index, rated);
		return rateView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The two baselines sit around textY, textHeight + textGap apart; descent is half the font
		// descent measured at size T03, and it is not recomputed when the size changes.
		bounds.set(0, 0, viewWidth, viewHeight);
		canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
		canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, strokePaint);
		if (rated) {
			// The first line's text size depends on the rated state, and the second line is always
			// drawn at T01.
			textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.T03));
		} else {
			textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.T05));
		}
		canvas.drawText(labels[0], textX, textY - descent - textGap / 2.0F, textPaint);
		textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.T01));
		canvas.drawText(labels[1], textX, textY - descent + textGap / 2.0F + textHeight, textPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored, so parents always get exactly 34×34 dp.
		setMeasuredDimension(viewWidth, viewHeight);
	}

	@SuppressLint("ClickableViewAccessibility") @Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning true below for ACTION_DOWN is what makes the matching ACTION_UP reach this
			// method.
			lastTouchTime = System.currentTimeMillis();
			if (touchDownListener != null) {
				touchDownListener.onTouchDown();
			}
			break;
		case MotionEvent.ACTION_UP:
			long now = System.currentTimeMillis();
			int x = (int) event.getX(), y = (int) event.getY();
			// only a press released within 500 ms inside the view counts as a click
			if (now - lastTouchTime < 500L && clickListener != null
					&& bounds.contains(x, y)) {
				// A rated tile still consumes the tap but skips the callback.
				if (rated) {
					return true;
				}
				clickListener.onClick(this);
			}
			break;
		default:
			return super.onTouchEvent(event);
		}
		return true;
	}

	/**
	 * The listener is stored here instead of being passed to super, so clicks come only from
	 * onTouchEvent's timed check.
	 */
	@Override public void setOnClickListener(@Nullable OnClickListener l) {
		clickListener = l;
	}

	public void setOnTouchDownListener(OnTouchDownListener l) {
		touchDownListener = l;
	}

	private void initialize() {
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(dpToPx(0.5f));
		strokePaint.setColor(strokeColor);
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setDither(true);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(fillColor);
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setDither(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.T03));
		textPaint.setColor(ContextCompat.getColor(getContext(), R.color.b30));
		Rect bounds = new Rect();
		// One sample glyph's bounds give the line height used to offset the second label.
		textPaint.getTextBounds("好", 0, 1, bounds);
		textHeight = bounds.height();
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		descent = metrics.descent / 2.0F;
		textX = viewWidth / 2;
		textY = viewHeight / 2;
	}

	public RateView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public RateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initialize();
	}

	@SuppressLint("DefaultLocale")
	public void setRated(int index, boolean rated) {
		labels[0] = rated ? "已打分" : "打分";
		// The second label is the index put into a fixed %d template, so index 3 fills in 3.
		labels[1] = String.format("第%d张", index);
		this.rated = rated;
		invalidate();
	}

	private int dpToPx(float dp) {
		float density = getContext().getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: at density 2.0, 34 dp gives 68.5, which is cut to 68, and
		// at density 3.0, 0.5 dp gives 2.
		return (int) (density * dp + 0.5F);
	}

	/**
	 * This is an inner class, so it reads this RateView's enabled flag. It claims a view only
	 * while that flag is set and getView() returns that exact view.
	 */
	public class ExpendDragView extends DragView {
		@Override boolean ownsView(View view) {
			return enabled && getView() == view;
		}
	}

	public interface OnTouchDownListener {
		void onTouchDown();
	}
}
