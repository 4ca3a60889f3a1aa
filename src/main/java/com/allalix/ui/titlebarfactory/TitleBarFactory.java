/*
 * Drives the construction and styling of a title bar on top of a TitleBarBaseView. A caller sets
 * the context, base view, type and, optionally, a click listener, then calls build, which runs
 * createRightView and then createSwitchView. Subclasses fill these in and, through inflateLayout
 * and initViews, add their views to the base view's right container. applyColor restyles the back
 * icon, title color, background and body view as a set, and the chainable setters adjust single
 * parts afterwards.
 */
package com.allalix.ui.titlebarfactory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.allalix.ui.R;

public class TitleBarFactory extends ITitleBar {
    public Context context;
    public TitleBarClickListener clickListener;
    public View contentView;
    public TitleBarBaseView baseView;
    public TitleBarType type;

    /**
     * Each value holds a color resource id, which applyColor hands to setBackgroundResource.
     */
    public enum TitleBarColor {
        WHITE(R.color.c01), YELLOW(R.color.y04), RED(R.color.r01), BLUE(R.color.b01);
        private int value;

        TitleBarColor(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The right view comes first, so in switch subclasses such as ETitleBarFactory it is bound in
     * initViews before onViewReady applies the bar color.
     */
    public void build() {
        createRightView();
        createSwitchView();
    }

    public void setBaseView(TitleBarBaseView baseView) {
        this.baseView = baseView;
    }

    public TitleBarBaseView getBaseView() {
        return baseView;
    }

    public void setType(TitleBarType titleBarType) {
        type = titleBarType;
    }

    public TitleBarType getType() {
        return type;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public TitleBarClickListener getClickListener() {
        return clickListener;
    }

    @Override
    public TitleBarFactory setClickListener(TitleBarClickListener listener) {
        clickListener = listener;
        return this;
    }

    public TitleBarFactory setBackImageResource(int resId) {
        // A zero id leaves the current back icon in place, so callers can pass 0 to mean no
        // change.
        if (resId != 0) {
            baseView.getBackImage().setImageResource(resId);
        }
        return this;
    }

    @Override
    public View inflateLayout(int resId) {
        // Inflated with no parent, so addToContainer supplies the layout params. initViews runs
        // last, on the view already in the container.
        contentView = LayoutInflater.from(context).inflate(resId, null, false);
        addToContainer(contentView);
        initViews(contentView);
        return contentView;
    }

    /**
     * Empty hook that subclasses override to bind and style the views of their inflated right
     * layout.
     */
    public void initViews(View root) {

    }

    @Override
    public View createTitleView(Context context, int backIconResId) {
        return null;
    }

    @Override
    public View createCenterView(Context context) {
        return super.createCenterView(context);
    }

    public TitleBarFactory hideBackImage() {
        baseView.getBackImage().setVisibility(View.GONE);
        return this;
    }

    public TitleBarFactory showBackImage() {
        baseView.getBackImage().setVisibility(View.VISIBLE);
        return this;
    }

    @Override
    public TitleBarFactory setTitle(String title) {
        baseView.getTitleText().setText(title);
        return this;
    }

    public TitleBarFactory setBodyHidden(boolean isHidden) {
        baseView.getBodyView().setVisibility(isHidden ? View.GONE : View.VISIBLE);
        return this;
    }

    public TitleBarFactory showRightContainer() {
        baseView.getRightContainer().setVisibility(View.VISIBLE);
        return this;
    }

    public TitleBarFactory hideRightContainer() {
        baseView.getRightContainer().setVisibility(View.GONE);
        return this;
    }

    /**
     * Expects a drawable or color resource id, not an ARGB value, since it calls
     * setBackgroundResource.
     */
    public TitleBarFactory setBackground(int color) {
        baseView.getRootLayout().setBackgroundResource(color);
        return this;
    }

    public final TitleBarFactory addToContainer(View contentView) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        baseView.getRightContainer().addView(contentView, layoutParams);
        return this;
    }

    public void applyColor(TitleBarColor color) {
        // WHITE gives the back2 icon, r11 title text and a visible body view. The other three
        // colors share the back1 icon and c01 title text, hide the body view and differ only in
        // background. For example, RED sets the background to r01 and hides the body.
        switch (color) {
            case WHITE:
                baseView.getBackImage().setImageResource(R.drawable.nav_button_back2_selector);
                baseView.getTitleText().setTextColor(context.getResources().getColor(R.color.r11));
                setBackground(color.getValue());
                baseView.getBodyView().setVisibility(View.VISIBLE);
                break;
            case YELLOW:
            case RED:
            case BLUE:
                baseView.getBackImage().setImageResource(R.drawable.nav_button_back1_selector);
                baseView.getTitleText().setTextColor(context.getResources().getColor(R.color.c01));
                setBackground(color.getValue());
                baseView.getBodyView().setVisibility(View.GONE);
                break;
            default:
                setBackground(TitleBarColor.WHITE.getValue());
                break;
        }
    }
}
