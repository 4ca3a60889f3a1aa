/*
 * Builds a title bar with two icons on the right and a white bar for every type. The factory
 * itself is the click listener of both icons and routes clicks by view id: the start icon reports
 * onRightTextClick and the end icon onRightIconClick.
 */
package com.allalix.ui.titlebarfactory;

import android.view.View;
import android.widget.ImageView;

import com.allalix.ui.R;

/**
 * 右侧 ImageView + ImageView
 *
 */

public class GTitleBarFactory extends TitleBarFactory implements View.OnClickListener {
    public ImageView startIcon;
    public ImageView endIcon;

    /**
     * resId1 goes to the start icon and resId2 to the end icon. Both icons must already be bound
     * by build.
     */
    public GTitleBarFactory setIconResources(int resId1, int resId2) {
        startIcon.setImageResource(resId1);
        endIcon.setImageResource(resId2);
        return this;
    }

    @Override
    public View createRightView() {
        return super.inflateLayout(R.layout.view_titlebar_right_type_g);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks on either icon are ignored.
        if (getClickListener() != null) {
            // resource ids are not constants in a library module, so no switch here
            int id = v.getId();
            if (id == R.id.yx_btn_right_start_icon) {
                getClickListener().onRightTextClick();
            } else if (id == R.id.yx_btn_right_end_icon) {
                getClickListener().onRightIconClick();
            }
        }
    }

    @Override
    public void initViews(View rightView) {
        startIcon = (ImageView) rightView.findViewById(R.id.yx_btn_right_start_icon);
        endIcon = (ImageView) rightView.findViewById(R.id.yx_btn_right_end_icon);
        startIcon.setOnClickListener(this);
        endIcon.setOnClickListener(this);
        switch (getType()) {
            case G:
            default:
                applyColor(TitleBarColor.WHITE);
                break;
        }
    }
}
