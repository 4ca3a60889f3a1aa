/*
 * Puts a two-tab switch in the center of the title bar in place of the plain title, and shows
 * which tab is selected by underline visibility. createSwitchView inflates the switch layout, adds
 * it centered in the root layout, binds its views and wires the tab clicks, then calls
 * onViewReady, which selects the left tab. Subclasses override selectTab and onViewReady to
 * recolor titles and lines. Because both clicks and onViewReady go through selectTab, the colors
 * stay matched to the selected tab. All setters assume createSwitchView has run.
 */
package com.allalix.ui.titlebarfactory;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allalix.ui.R;

/**
 * 居中 Switch
 */

public class SwitchTitleBarFactory extends TitleBarFactory {
    public static final int TAB_LEFT = 0;
    public static final int TAB_RIGHT = 1;
    public TextView leftText;
    public TextView rightText;
    public TextView leftLine;
    public TextView rightLine;
    public TextView leftCircle;
    public TextView rightCircle;

    public TitleBarFactory setTitles(String leftTitle, String rightTitle) {
        leftText.setText(leftTitle);
        rightText.setText(rightTitle);
        return this;
    }

    /**
     * Any value other than TAB_LEFT selects the right tab, so 1 and 5 both show the right
     * underline.
     */
    public void selectTab(int tab) {
        if (tab == TAB_LEFT) {
            leftLine.setVisibility(View.VISIBLE);
            rightLine.setVisibility(View.GONE);
        } else {
            leftLine.setVisibility(View.GONE);
            rightLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * color1 goes to the left title and color2 to the right, whichever tab is selected.
     */
    public TitleBarFactory setTitleColors(int color1, int color2) {
        leftText.setTextColor(color1);
        rightText.setTextColor(color2);
        return this;
    }

    public TitleBarFactory setLineColor(int color) {
        leftLine.setBackgroundColor(color);
        rightLine.setBackgroundColor(color);
        return this;
    }

    public TitleBarFactory setLeftCircleColor(int color) {
        leftCircle.setBackgroundColor(color);
        return this;
    }

    public TitleBarFactory setLeftCircleVisible(boolean visible) {
        leftCircle.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public TitleBarFactory setRightCircleColor(int color) {
        rightCircle.setBackgroundColor(color);
        return this;
    }

    public TitleBarFactory setRightCircleVisible(boolean visible) {
        rightCircle.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    @Override
    public View createSwitchView() {
        View centerView = LayoutInflater.from(getContext()).inflate(R.layout.view_titlebar_switch, null, false);
        // initSwitchViews must come before onViewReady, because selectTab uses leftLine and
        // rightLine, which are bound there.
        initSwitchViews(centerView);
        onViewReady(centerView);
        return centerView;
    }

    public void onViewReady(View centerView) {
        selectTab(TAB_LEFT);
    }


    public TitleBarFactory initSwitchViews(View centerView) {
        // The switch sits in the center, so the base title text is hidden to keep the two from
        // overlapping.
        getBaseView().getTitleText().setVisibility(View.GONE);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        getBaseView().getRootLayout().addView(centerView, layoutParams);

        leftText = (TextView) centerView.findViewById(R.id.tv_title_text_left);
        rightText = (TextView) centerView.findViewById(R.id.tv_title_text_right);
        leftLine = (TextView) centerView.findViewById(R.id.tv_title_text_left_line);
        rightLine = (TextView) centerView.findViewById(R.id.tv_title_text_right_line);
        leftCircle = (TextView) centerView.findViewById(R.id.iv_left_text_circle);
        rightCircle = (TextView) centerView.findViewById(R.id.iv_right_text_circle);
        // Both badges start hidden. Callers show them through setLeftCircleVisible or
        // setRightCircleVisible.
        leftCircle.setVisibility(View.GONE);
        rightCircle.setVisibility(View.GONE);

        centerView.findViewById(R.id.rl_title_text_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab is selected before the listener is told, so a listener that reads the
                // bar sees the new selection with the subclass colors already applied.
                selectTab(TAB_LEFT);
                if (getClickListener() != null) getClickListener().onLeftTabClick();
            }
        });
        centerView.findViewById(R.id.rl_title_text_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(TAB_RIGHT);
                if (getClickListener() != null) getClickListener().onRightTabClick();
            }
        });
        return this;
    }
}
