/*
 * Builds a list row: a horizontal YTNELinearLayout holding a title, a subtitle and a 16dp
 * accessory arrow, with a 1px line along the bottom. The views are created once and exposed
 * through getters so callers can set text, colours and the line's background.
 */
package com.raldador.templatesdk.re.element;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldador.templatesdk.re.layout.DpUtils;

public class RowView extends FrameLayout {
    public final ImageView accessoryView;
    public final TextView subtitleView;
    public final TextView titleView;
    public final YTNELinearLayout linearLayout;
    public final FrameLayout lineView;

    public RowView(Context context, int width) {
        super(context);
        this.linearLayout = new YTNELinearLayout(context, YTNELinearLayout.Orientation.Horizontal, YTNELinearLayout.Distribution.EqualSpacing, YTNELinearLayout.Alignment.Center, 20);
        this.titleView = new TextView(context);
        this.subtitleView = new TextView(context);
        // END gravity aligns the subtitle text to the end of its own box.
        this.subtitleView.setGravity(Gravity.END);
        this.accessoryView = new ImageView(context);
        this.accessoryView.setLayoutParams(new ViewGroup.LayoutParams(DpUtils.dpToPx(context, 16), DpUtils.dpToPx(context, 16)));
        this.accessoryView.setImageResource(context.getResources().getIdentifier("nmadssp_arrow_right", "drawable", context.getPackageName()));
        // The order of these inserts and their indexes decide where each child lands; the
        // accessory is inserted last, at index 0.
        this.linearLayout.insertView(this.titleView, 0);
        this.linearLayout.insertView(this.subtitleView, 2);
        this.linearLayout.insertView(this.accessoryView, 0);
        // The row's width is passed in pixels.
        this.linearLayout.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));

        addView(this.linearLayout);

        this.lineView = new FrameLayout(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1); // 宽度匹配父布局，高度1px
        layoutParams.gravity = Gravity.BOTTOM;
        // No colour is set here, so the line draws nothing until a caller gives it a background
        // through getLineView.
        this.lineView.setLayoutParams(layoutParams);
        addView(lineView);
    }

    public ImageView getAccessoryView() {
        return this.accessoryView;
    }

    public FrameLayout getLineView() {
        return this.lineView;
    }

    public YTNELinearLayout getLinearLayout() {
        return this.linearLayout;
    }

    public TextView getSubtitleView() {
        return this.subtitleView;
    }

    public TextView getTitleView() {
        return this.titleView;
    }
}
