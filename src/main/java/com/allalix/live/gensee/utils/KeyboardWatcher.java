/*
 * Watches the window's layout for the soft keyboard closing after it was open while the edit view
 * had focus. The constructor registers the watcher on the decor view's tree observer, and release
 * unregisters it.
 */
package com.allalix.live.gensee.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

/**
 * Tells the listener when the soft keyboard, opened for the edit view, closes again (the screen's visible height
 * grows back).
 */
public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View root;
    private final EditText editView;
    private final OnKeyboardToggleListener listener;
    private boolean keyboardShown;

    public KeyboardWatcher(Activity activity, EditText editView, OnKeyboardToggleListener listener) {
        this.root = activity.getWindow().getDecorView();
        this.editView = editView;
        this.listener = listener;
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        // The keyboard counts as open when more than a quarter of the view lies below the visible
        // frame: with height 2000 and visible bottom 1200, 800 is hidden, which is over 500.
        boolean shown = root.getHeight() - visible.bottom > root.getHeight() / 4;
        if (keyboardShown && !shown) {
            listener.onKeyboardClosed();
        }
        // The open state is kept only while the edit view has focus, so a close that comes after
        // focus moved elsewhere is not reported.
        keyboardShown = shown && editView.hasFocus();
    }

    public void release() {
        root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    public interface OnKeyboardToggleListener {

        void onKeyboardClosed();
    }
}
