package com.allalix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view for a notice's text in the school notice list; the layout sets how many lines it shows.
 */
public class MultiFullTextView extends TextView {
    public MultiFullTextView(Context context) {
        super(context);
    }

    public MultiFullTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiFullTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
