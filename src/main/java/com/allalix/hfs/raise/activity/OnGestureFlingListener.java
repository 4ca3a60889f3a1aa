package com.allalix.hfs.raise.activity;

import android.view.MotionEvent;

/**
 * A fling seen by a question or analysis page, handed to its host screen to change pages.
 * Returns true when the host took it.
 */
public interface OnGestureFlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
