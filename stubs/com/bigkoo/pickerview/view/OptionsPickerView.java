// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView 4.1.x): called members only.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.List;

/**
 * Shows the builder's layout over the activity's content; the selected positions start at 0 (no wheels are drawn)
 * and returnData() reports them to the select listener.
 */
public class OptionsPickerView<T> {
    public final OptionsPickerBuilder builder;
    public View rootView;
    public List<T> options1Items;
    public List<List<T>> options2Items;
    public List<List<List<T>>> options3Items;
    public int option1;
    public int option2;
    public int option3;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        option1 = 0;
        option2 = 0;
        option3 = 0;
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
    }

    public void show() {
        if (isShowing() || !(builder.context instanceof Activity)) {
            return;
        }
        ViewGroup decor = ((Activity) builder.context).findViewById(android.R.id.content);
        if (rootView == null) {
            rootView = LayoutInflater.from(builder.context).inflate(builder.layoutRes, decor, false);
            if (builder.customListener != null) {
                builder.customListener.customLayout(rootView);
            }
        }
        decor.addView(rootView);
    }

    public boolean isShowing() {
        return rootView != null && rootView.getParent() != null;
    }

    public void dismiss() {
        if (isShowing()) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /**
     * Reports the stored positions, with the root view as the view argument, unlike the library,
     * which reads the current positions from its wheels.
     */
    public void returnData() {
        if (builder.listener != null) {
            builder.listener.onOptionsSelect(option1, option2, option3, rootView);
        }
    }
}
