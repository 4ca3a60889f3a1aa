/*
 * Keeps the switch behavior, tab colors and white bar of ETitleBarFactory, but puts the type-a
 * ImageView on the right in place of the text.
 */
package com.allalix.ui.titlebarfactory;

import android.view.View;
import android.widget.ImageView;

import com.allalix.ui.R;

/**
 * 右侧 ImageView
 */

public class FTitleBarFactory extends ETitleBarFactory {

    public ImageView rightImage;

    public FTitleBarFactory setRightImageResource(int res) {
        rightImage.setImageResource(res);
        return this;
    }

    @Override
    public View createRightView() {
        return super.inflateLayout(R.layout.view_titlebar_right_type_a);
    }

    @Override
    public void initViews(View rightView) {
        // Does not call super.initViews, so only rightImage is bound and rightText3 stays unset.
        rightImage = (ImageView) rightView.findViewById(R.id.yx_btn_right_a);
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getClickListener() != null) getClickListener().onRightClick();
            }
        });
    }

}
