/*
 * Shows one dot per page of the bound ViewPager and fills the dot of the selected page.
 * setViewPager registers the view as the pager's page-change listener and reads the starting page.
 * onPageSelected keeps currentPage up to date, and each callback is also forwarded to the optional
 * listener. The page count is read fresh from the pager's adapter on every measure and draw, so
 * there is no count field to keep in sync.
 */
package com.allalix.ui.scanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one per page of a ViewPager, with the current page's dot filled. Page changes are
 * passed on to the listener set with {@link #setOnPageChangeListener}.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * fillPaint draws the current page's solid dot; strokePaint draws the others as rings.
     */
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Both sizes are in dp. At density 2 the radius is 6px and the gap is 12px.
        radius = 3 * density;
        gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        fillPaint.setColor(0xFFFFFFFF);
        strokePaint.setStyle(Paint.Style.STROKE);
        // The ring is one dp wide, whatever the density.
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(0x99FFFFFF);
    }

    public void setViewPager(ViewPager pager) {
        // Binding the same pager again returns early, so this view is never added to it as a
        // listener twice.
        if (viewPager == pager) {
            return;
        }
        // Detaches from the previous pager so its page changes stop moving these dots.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(this);
            // With a null pager currentPage keeps its old value, but pageCount() is then 0 and
            // nothing is drawn.
            currentPage = pager.getCurrentItem();
        }
        // The measured width depends on the page count, so a new pager needs a new layout as well
        // as a redraw.
        requestLayout();
        invalidate();
    }

    /** Binds to {@code pager} and moves it (and the filled dot) to {@code initialPosition}. */
    public void setViewPager(ViewPager pager, int initialPosition) {
        setViewPager(pager);
        pager.setCurrentItem(initialPosition);
        // Set directly so the filled dot is right even when no onPageSelected call arrives for
        // this position.
        currentPage = initialPosition;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    private int pageCount() {
        // Gives 0 when there is no pager or the pager has no adapter.
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        // With 3 pages, radius 6 and gap 12 this is 3*12 + 2*12 = 60, plus 1 so the int cast
        // cannot cut off the edge. Math.max keeps zero pages from subtracting a gap.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * gap + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        // resolveSize lets the parent's measure spec limit or replace the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) {
            return;
        }
        // startX centres the row in the full view width. For width 61 and total 60, the first
        // dot's centre is at 0.5 + 6 = 6.5.
        float total = count * 2 * radius + (count - 1) * gap;
        float startX = (getWidth() - total) / 2 + radius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float cx = startX + i * (2 * radius + gap);
            // If currentPage is outside 0..count-1, every dot is drawn as a ring.
            canvas.drawCircle(cx, cy, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scroll progress is only forwarded. The dots change only when a page is selected.
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
