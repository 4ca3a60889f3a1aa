package com.allalix.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/** A one-line notice bar that flips through its messages, one at a time, with the animations given. */
public class FlipperMarqueeView extends ViewFlipper {

    private static final int FLIP_INTERVAL = 3000;

    public FlipperMarqueeView(Context context) {
        this(context, null);
    }

    public FlipperMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(FLIP_INTERVAL);
    }

    /** Shows the messages in turn, each coming in with inAnim and leaving with outAnim; one message stays still. */
    public void startWithList(List<String> messages, int inAnim, int outAnim) {
        stopFlipping();
        removeAllViews();
        for (String message : messages) {
            TextView text = new TextView(getContext());
            text.setSingleLine(true);
            text.setEllipsize(TextUtils.TruncateAt.END);
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setText(message);
            addView(text);
        }
        setInAnimation(getContext(), inAnim);
        setOutAnimation(getContext(), outAnim);
        if (messages.size() > 1) {
            startFlipping();
        }
    }
}
