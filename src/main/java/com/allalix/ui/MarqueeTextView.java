package com.allalix.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A one-line TextView that scrolls its text endlessly without needing focus. */
public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    public void setMarqueeText(String text) {
        setText(text);
    }

    /** Starts the endless scroll of the text set. */
    public void startScroll() {
        setSelected(true);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
