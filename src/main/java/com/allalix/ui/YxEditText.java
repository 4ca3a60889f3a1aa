/*
 * An EditText that shows its right compound drawable as a clear control only while it is focused
 * and holds text, and empties itself when a touch ends over that drawable. A text watcher and a
 * focus listener both call updateDrawables. The setCompoundDrawables override records the
 * drawables, so the right one can be hidden and shown again without being lost.
 */
package com.allalix.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

public class YxEditText extends EditText {

    public final String TAG = "YxEditText";
    /**
     * The last drawables passed to setCompoundDrawables. rightDrawable survives calls that pass
     * null for the right side, so the icon can come back.
     */
    public Drawable leftDrawable;
    public Drawable topDrawable;
    public Drawable rightDrawable;
    public Drawable bottomDrawable;

    public YxEditText(Context context) {
        super(context);
        initListeners();
    }

    public YxEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initListeners();
    }

    public YxEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    /**
     * Installs the focus listener with setOnFocusChangeListener, so a later call from outside
     * replaces it and the icon is then no longer hidden on blur.
     */
    public final void initListeners() {
        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateDrawables();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        this.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    updateDrawables();
                } else {
                    // Hides the icon on blur whatever the text is.
                    setCompoundDrawables(leftDrawable, topDrawable, null, bottomDrawable);
                }
            }

        });

    }

    // 仅在有文字且获得焦点时显示右侧图标
    public void updateDrawables() {
        String text = getText().toString();
        if (text.length() == 0 || !isFocused()) {
            setCompoundDrawables(leftDrawable, topDrawable, null, bottomDrawable);
        } else {
            setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Index 2 is the right drawable as displayed, so the clear zone exists only while the icon
        // is visible.
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int x = (int) event.getX();
                int width = getWidth();
                // Compound right padding covers the padding, the icon width and the gap; with a
                // width of 600 and a value of 80, a release at x of 520 or more clears the text.
                int padding = getCompoundPaddingRight();
                // 点击右侧图标区域时清空文字
                if (x >= (width - padding)) {
                    if (!TextUtils.isEmpty(getText().toString())) {
                        // setText("") fires onTextChanged, which calls updateDrawables and hides
                        // the icon.
                        setText("");
                    }
                }
            }
        }
        // Always passed on, so normal focus and cursor handling still happens after a clear.
        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawables(@Nullable Drawable left, @Nullable Drawable top,
        @Nullable Drawable right, @Nullable Drawable bottom) {
        // The first non-null right drawable arriving while none is stored is recorded but not
        // shown; it appears on the next updateDrawables triggered by typing or focus.
        if (right != null && rightDrawable == null) {
            super.setCompoundDrawables(left, top, null, bottom);
        } else {
            super.setCompoundDrawables(left, top, right, bottom);
        }
        this.leftDrawable = left;
        this.topDrawable = top;
        if (right != null) {
            this.rightDrawable = right;
        }
        this.bottomDrawable = bottom;
    }
}
