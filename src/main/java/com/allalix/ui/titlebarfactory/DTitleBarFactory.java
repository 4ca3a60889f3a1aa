/*
 * Builds a switch title bar with no right view, since createRightView stays at the default that
 * returns null. It recolors the tab titles on every tab change, and once the switch view is ready
 * it sets the underline and bar color from the type.
 */
package com.allalix.ui.titlebarfactory;

import android.view.View;

import com.allalix.ui.R;

/**
 * 中间 Switch()
 */

public class DTitleBarFactory extends SwitchTitleBarFactory {

    @Override
    public View createSwitchView() {
        return super.createSwitchView();
    }

    @Override
    public void selectTab(int tabPos) {
        super.selectTab(tabPos);
        // Runs from super.onViewReady as well as from clicks, so the bar starts with the left
        // title in c01 and the right in c01_50.
        if (tabPos == 0) {
            setTitleColors(getContext().getResources().getColor(R.color.c01),
                    getContext().getResources().getColor(R.color.c01_50));
        } else {
            setTitleColors(getContext().getResources().getColor(R.color.c01_50),
                    getContext().getResources().getColor(R.color.c01));
        }
    }

    @Override
    public void onViewReady(View centerView) {
        super.onViewReady(centerView);
        switch (getType()) {
            case D_1:
                setLineColor(getContext().getResources().getColor(R.color.c01));
                applyColor(TitleBarColor.RED);
                break;
            case D_2:
                setLineColor(getContext().getResources().getColor(R.color.c01));
                applyColor(TitleBarColor.YELLOW);
                break;
            default:
                applyColor(TitleBarColor.RED);
                break;
        }
    }

}
