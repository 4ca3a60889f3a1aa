package com.allalix.ui.scrolllayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical layout whose first child is a header that scrolls away before the page below it
 * scrolls: dragging up first collapses the header (down to {@link #setExtraHeight extra height}),
 * dragging down first scrolls the current page ({@link #getHelper()}) to its top and then brings
 * the header back.
 */
public class ScrollableLayout extends LinearLayout {

    /** The header's scroll position, from 0 (shown) to maxY (collapsed). */
    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    private final ScrollableHelper helper = new ScrollableHelper();
    private final int touchSlop;
    private OnScrollListener onScrollListener;
    private int extraHeight;
    private int maxY;
    private float downX;
    private float downY;
    private float lastY;
    private boolean verticalDrag;
    private boolean headerMoved;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollableHelper getHelper() {
        return helper;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    /** Height of the header that stays visible when it is collapsed. */
    public void setExtraHeight(int extraHeight) {
        this.extraHeight = extraHeight;
        requestLayout();
    }

    public int getMaxY() {
        return maxY;
    }

    public boolean isHeaderCollapsed() {
        return getScrollY() >= maxY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildCount() > 0 ? getChildAt(0) : null;
        if (header != null) {
            measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            maxY = Math.max(0, header.getMeasuredHeight() - extraHeight);
        }
        // the children are laid out taller than the room by the collapsible part, so the page fills it once
        // collapsed; the layout itself keeps the room it was given, so what follows it stays on the screen
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
        setMeasuredDimension(getMeasuredWidth(), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                verticalDrag = false;
                headerMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                if (!verticalDrag && Math.abs(y - downY) > touchSlop && Math.abs(y - downY) > Math.abs(ev.getX() - downX)) {
                    verticalDrag = true;
                }
                int dy = (int) (lastY - y);
                lastY = y;
                if (verticalDrag && dy != 0) {
                    boolean up = dy > 0 && getScrollY() < maxY;
                    boolean down = dy < 0 && getScrollY() > 0 && helper.isTop();
                    if (up || down) {
                        scrollBy(0, dy);
                        headerMoved = true;
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (headerMoved) {
                    // the children had the down but not the moves that dragged the header: the lift is no tap for them
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(ev);
                    ev.setAction(MotionEvent.ACTION_UP);
                    return true;
                }
                break;
            default:
                break;
        }
        // a touch that starts where no child takes it (most of a header) is kept, so that a drag from there moves it
        return super.dispatchTouchEvent(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    @Override
    public void scrollTo(int x, int y) {
        int clamped = Math.max(0, Math.min(y, maxY));
        super.scrollTo(x, clamped);
        if (onScrollListener != null) {
            onScrollListener.onScroll(clamped, maxY);
        }
    }
}
