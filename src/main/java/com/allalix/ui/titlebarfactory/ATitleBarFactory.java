/*
 * Builds a title bar whose right side is a single clickable ImageView, and picks the bar color
 * from the type. TitleBarFactory.build calls createRightView, which inflates the type-a layout
 * into the base view's right container and then runs initViews, so rightImage is bound only after
 * build.
 */
package com.allalix.ui.titlebarfactory;

import android.view.View;
import android.widget.ImageView;

import com.allalix.ui.R;

/**
 * 右侧 ImageView
 */

public class ATitleBarFactory extends TitleBarFactory {
    public ImageView rightImage;

    /**
     * Needs build to have run, since rightImage is bound in initViews.
     */
    public ATitleBarFactory setRightImageResource(int res) {
        rightImage.setImageResource(res);
        return this;
    }

    @Override
    public View createRightView() {
        return super.inflateLayout(R.layout.view_titlebar_right_type_a);
    }

    @Override
    public void initViews(View rightView) {
        rightImage = (ImageView) rightView.findViewById(R.id.yx_btn_right_a);
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getClickListener() != null) getClickListener().onRightClick();
            }
        });
        switch (getType()) {
            case A_1:
                applyColor(TitleBarColor.WHITE);
                break;
            case A_2:
                applyColor(TitleBarColor.RED);
                break;
            case A_3:
                applyColor(TitleBarColor.YELLOW);
                break;
            default:
                applyColor(TitleBarColor.WHITE);
                break;
        }
    }
}
