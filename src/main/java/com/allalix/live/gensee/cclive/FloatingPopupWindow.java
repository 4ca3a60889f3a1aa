/*
 * Keeps one PopupWindow holding a FrameLayout, shown at the top right of the anchor's window.
 * addContent moves a view into it, taking it out of any old parent first. removeAllContent empties
 * the frame. A tap anywhere on the frame goes to the click listener, and show and dismiss do
 * nothing when the window is already in the state asked for.
 */
package com.allalix.live.gensee.cclive;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * The live room's small floating window (the video or the document beside the main one), at the top right; a tap
 * on it goes to the click listener (the screen swaps the two).
 */
public class FloatingPopupWindow {

    private final FrameLayout container;
    private final PopupWindow window;
    private OnClickListener onClickListener;

    public FloatingPopupWindow(Context context) {
        container = new FrameLayout(context);
        container.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onClick();
            }
        });
        // 160 dp wide at 4:3: at density 2 that is 320 x 240 px.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, context.getResources().getDisplayMetrics());
        window = new PopupWindow(container, width, width * 3 / 4);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    public void addContent(View view) {
        // A view can have only one parent, and ViewGroup.addView throws if it already has one, so
        // it is detached first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void removeAllContent() {
        container.removeAllViews();
    }

    public void show(View anchor) {
        // Does nothing while the window is already showing or before the anchor is attached (no
        // window token), when showAtLocation cannot place a popup.
        if (!window.isShowing() && anchor.getWindowToken() != null) {
            window.showAtLocation(anchor, Gravity.TOP | Gravity.END, 0, 0);
        }
    }

    public void dismiss() {
        if (window.isShowing()) {
            window.dismiss();
        }
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public interface OnClickListener {

        void onClick();
    }
}
