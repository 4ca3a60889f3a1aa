/*
 * Builds a title bar whose right side is a clickable TextView, with text size, color selector and
 * bar color set by the type. During build, createRightView inflates the type-b layout into the
 * right container, and initViews binds rightText, wires its click to onRightClick and applies the
 * type's styling. The setters below write straight to rightText, so they work only after build.
 */
package com.allalix.ui.titlebarfactory;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allalix.ui.R;
import com.allalix.ui.YxDisplayUtil;

/**
 * 右侧 TextView
 */

public class BTitleBarFactory extends TitleBarFactory {
    public TextView rightText;


    /**
     * Takes a resolved color value, not a resource id, as TextView.setTextColor does.
     */
    public BTitleBarFactory setRightTextColor(int color) {
        rightText.setTextColor(color);
        return this;
    }

    public BTitleBarFactory setRightText(String string) {
        rightText.setText(string);
        return this;
    }

    /**
     * 讲内部 {@link #rightText} 宽度 设为 指定值
     * @param width 单位 dp
     */
    public final void setTextWidthDp(int width) {
        // Changes only the width of rightText's current params, so the height and other settings
        // from the layout stay as they are.
        ViewGroup.LayoutParams params = rightText.getLayoutParams();
        params.width = YxDisplayUtil.dp2px(getContext(), width);
        // Setting the params back makes the view lay out again with the new width. Changing the
        // object alone does not request a layout.
        rightText.setLayoutParams(params);
    }

    @Override
    public View createRightView() {
        return super.inflateLayout(R.layout.view_titlebar_right_type_b);
    }

    @Override
    public void initViews(View rightView) {
        // Runs inside inflateLayout, after the inflated view has already been added to the right
        // container.
        rightText = (TextView) rightView.findViewById(R.id.yx_btn_right_b);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a listener set after build still gets the
                // click. With none set, the click is ignored.
                if (getClickListener() != null) getClickListener().onRightClick();
            }
        });
        // B_1 and B_2 differ only in text size (17 sp against 14 sp). B_3 and B_4 share the b3
        // selector and differ only in bar color. Unlisted types match B_1. A setRightTextColor call
        // made after build overrides the selector set here.
        switch (getType()) {
            case B_1:
                rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                rightText.setTextColor(getContext().getResources().getColorStateList(R.drawable.yx_titlebar_b12_selector));
                applyColor(TitleBarColor.WHITE);
                break;
            case B_2:
                rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                rightText.setTextColor(getContext().getResources().getColorStateList(R.drawable.yx_titlebar_b12_selector));
                applyColor(TitleBarColor.WHITE);
                break;
            case B_3:
                rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                rightText.setTextColor(getContext().getResources().getColorStateList(R.drawable.yx_titlebar_b3_selector));
                applyColor(TitleBarColor.YELLOW);
                break;
            case B_4:
                rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                rightText.setTextColor(getContext().getResources().getColorStateList(R.drawable.yx_titlebar_b3_selector));
                applyColor(TitleBarColor.RED);
                break;
            default:
                rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                rightText.setTextColor(getContext().getResources().getColorStateList(R.drawable.yx_titlebar_b12_selector));
                applyColor(TitleBarColor.WHITE);
                break;
        }
    }
}
