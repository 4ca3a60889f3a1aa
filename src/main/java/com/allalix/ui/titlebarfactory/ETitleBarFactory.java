/*
 * Builds a title bar with the tab switch in the center and a clickable text on the right, whatever
 * the type. build first runs createRightView, which binds rightText3 through initViews. It then
 * runs createSwitchView, whose onViewReady selects the left tab, sets the r01 underline and
 * applies the white bar.
 */
package com.allalix.ui.titlebarfactory;

import android.view.View;
import android.widget.TextView;

import com.allalix.ui.R;

/**
 * 中间 Switch()
 * 右侧 TextView
 */

public class ETitleBarFactory extends SwitchTitleBarFactory {
    public TextView rightText3;

    /**
     * Needs build to have run, since rightText3 is bound in initViews.
     */
    public ETitleBarFactory setRightTitle(String string) {
        rightText3.setText(string);
        return this;
    }


    @Override
    public View createRightView() {
        return super.inflateLayout(R.layout.view_titlebar_right_type_e);
    }

    @Override
    public View createSwitchView() {
        return super.createSwitchView();
    }

    @Override
    public void initViews(View rightView) {
        rightText3 = (TextView) rightView.findViewById(R.id.yx_btn_right_e);
        rightText3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getClickListener() != null) getClickListener().onRightClick();
            }
        });
    }

    @Override
    public void onViewReady(View centerView) {
        super.onViewReady(centerView);
        setLineColor(getContext().getResources().getColor(R.color.r01));
        applyColor(TitleBarColor.WHITE);
    }

    @Override
    public void selectTab(int tabPos) {
        super.selectTab(tabPos);
        // Called with 0 by super.onViewReady, which gives the left title r11 and the right r09.
        // Any other value swaps them.
        if (tabPos == 0) {
            setTitleColors(getContext().getResources().getColor(R.color.r11),
                    getContext().getResources().getColor(R.color.r09));
        } else {
            setTitleColors(getContext().getResources().getColor(R.color.r09),
                    getContext().getResources().getColor(R.color.r11));
        }
    }
}
