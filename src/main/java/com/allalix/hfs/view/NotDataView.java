/*
 * Inflates the empty-state layout into this LinearLayout. When the desc XML attribute holds
 * non-empty text, that text goes into the hintText view; otherwise the layout's own text stays.
 */
package com.allalix.hfs.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allalix.hfs.R;

public class NotDataView extends LinearLayout {
    public NotDataView(Context context) {
        // Both shorter constructors chain into the three-argument one, so every creation path
        // inflates the layout.
        this(context, null);
    }

    public NotDataView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotDataView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View topSegmentView = LayoutInflater.from(context).inflate(R.layout.view_not_data, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NotDataView);
        String desc = typedArray.getString(R.styleable.NotDataView_desc);

        TextView hintText = (TextView) topSegmentView.findViewById(R.id.hintText);
        if (!TextUtils.isEmpty(desc)) {
            hintText.setText(desc);
        }
        // Recycled only after desc has been read.
        typedArray.recycle();
    }
}
