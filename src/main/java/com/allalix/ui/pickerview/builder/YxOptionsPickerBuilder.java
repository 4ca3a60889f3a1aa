package com.allalix.ui.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.allalix.ui.pickerview.view.YxOptionsPickerView;

/**
 * Collects the settings of an options picker in the app's own style (a bar with cancel, title and confirm over a
 * list of options); build() makes the picker.
 */
public class YxOptionsPickerBuilder {
    public final Context context;
    public final OnOptionsSelectListener listener;
    public String titleText = "";
    public int titleColor = 0xFF000000;
    public int submitColor = 0xFF057AFF;
    public int cancelColor = 0xFF057AFF;
    public int dividerColor = 0xFFD5D5D5;
    public boolean outSideCancelable = true;
    public int contentTextSize = 18;

    public YxOptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public YxOptionsPickerBuilder setTitleText(String text) {
        this.titleText = text;
        return this;
    }

    public YxOptionsPickerBuilder setTitleColor(int color) {
        this.titleColor = color;
        return this;
    }

    public YxOptionsPickerBuilder setSubmitColor(int color) {
        this.submitColor = color;
        return this;
    }

    public YxOptionsPickerBuilder setCancelColor(int color) {
        this.cancelColor = color;
        return this;
    }

    public YxOptionsPickerBuilder setDividerColor(int color) {
        this.dividerColor = color;
        return this;
    }

    public YxOptionsPickerBuilder setOutSideCancelable(boolean cancelable) {
        this.outSideCancelable = cancelable;
        return this;
    }

    public YxOptionsPickerBuilder setContentTextSize(int size) {
        this.contentTextSize = size;
        return this;
    }

    public <T> YxOptionsPickerView<T> build() {
        return new YxOptionsPickerView<>(this);
    }
}
