/*
 * Holds the views of one title bar for TitleBarFactory to work on. The root layout gets the
 * background and the centered switch, rightContainer receives the inflated right view, and
 * applyColor restyles backImage, titleText and bodyView. The fields are filled through the setters
 * and must all be set before build, since the factory calls methods on each of them directly.
 */
package com.allalix.ui.titlebarfactory;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TitleBarBaseView {

    /**
     *  根部
     */
    public RelativeLayout rootLayout;
    /**
     * 底部 view
     */
    public View bodyView;
    public ImageView backImage;
    public TextView titleText;
    public LinearLayout rightContainer;
    public View titleView;

    /**
     * Creates an empty holder in which every view is null until its setter is called.
     */
    public TitleBarBaseView() {
        // default
    }


    public ImageView getBackImage() {
        return backImage;
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    public View getBodyView() {
        return bodyView;
    }

    public LinearLayout getRightContainer() {
        return rightContainer;
    }

    public View getTitleView() {
        return titleView;
    }

    public TextView getTitleText() {
        return titleText;
    }

    public void setBackImage(ImageView backImage) {
        this.backImage = backImage;
    }

    public void setRootLayout(RelativeLayout rootLayout) {
        this.rootLayout = rootLayout;
    }

    public void setBodyView(View bodyView) {
        this.bodyView = bodyView;
    }

    public void setRightContainer(LinearLayout rightContainer) {
        this.rightContainer = rightContainer;
    }

    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    public void setTitleText(TextView titleText) {
        this.titleText = titleText;
    }

}
