/*
 * An empty-state panel that inflates view_not_data into itself and, when the desc attribute is
 * given in XML, shows that text in its hint TextView.
 */
package com.allalix.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * 未加载到数据
 */

public class NotDataView extends LinearLayout{
    public NotDataView(Context context) {
        this(context,null);
    }

    public NotDataView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public NotDataView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With this as the root, inflate attaches the layout and returns this, so the lookup below
        // searches the whole panel.
        View inflate = LayoutInflater.from(context).inflate(R.layout.view_not_data, this);
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.NotDataView);

        String desc = ta.getString(R.styleable.NotDataView_desc);

        TextView hintText =  inflate.findViewById(R.id.hintText);
        // An absent or empty desc leaves the hint text from the layout unchanged.
        if (!TextUtils.isEmpty(desc)) hintText.setText(desc);
        ta.recycle();
    }
}
