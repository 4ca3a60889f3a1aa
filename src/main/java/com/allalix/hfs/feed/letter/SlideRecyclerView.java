package com.allalix.hfs.feed.letter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose rows slide left to show a menu. A row is a frame whose first child is the menu at
 * its right edge and whose last child is the content over it: a sideways drag moves the content
 * by up to the menu's width, and on release it stays open past half of it, else it closes. One row
 * is open at a time; touching another row closes it.
 */
public class SlideRecyclerView extends RecyclerView {

    private final int touchSlop;
    private float downX;
    private float downY;
    private View touchedContent;
    private View openContent;
    private boolean sliding;

    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View contentOf(View row) {
        if (!(row instanceof ViewGroup) || ((ViewGroup) row).getChildCount() < 2) {
            return null;
        }
        ViewGroup group = (ViewGroup) row;
        return group.getChildAt(group.getChildCount() - 1);
    }

    private int menuWidth(View content) {
        return ((ViewGroup) content.getParent()).getChildAt(0).getWidth();
    }

    public void closeMenu() {
        if (openContent != null) {
            openContent.animate().translationX(0).setDuration(200).start();
            openContent = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();
                sliding = false;
                View row = findChildViewUnder(e.getX(), e.getY());
                touchedContent = row == null ? null : contentOf(row);
                if (openContent != null && openContent != touchedContent) {
                    closeMenu();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - downX;
                float dy = e.getY() - downY;
                if (touchedContent != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    sliding = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!sliding || touchedContent == null) {
            return super.onTouchEvent(e);
        }
        int width = menuWidth(touchedContent);
        float start = touchedContent == openContent ? -width : 0;
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float x = Math.max(-width, Math.min(0, start + e.getX() - downX));
                touchedContent.setTranslationX(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                sliding = false;
                if (touchedContent.getTranslationX() < -width / 2f) {
                    touchedContent.animate().translationX(-width).setDuration(200).start();
                    openContent = touchedContent;
                } else {
                    openContent = touchedContent;
                    closeMenu();
                }
                return true;
            default:
                return true;
        }
    }
}
