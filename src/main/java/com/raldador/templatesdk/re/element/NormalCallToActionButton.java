/*
 * Builds a call-to-action button from the element config: a rectangular GradientDrawable
 * background filled with the configured colour, and a vertical LinearLayout centring up to two
 * lines of text. Each line is added only when its content is non-null, so the button may hold two,
 * one or no labels, each taking size and colour from its own getters. Corner rounding is applied
 * afterwards through setCornerRadius.
 */
package com.raldador.templatesdk.re.element;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldador.templatesdk.re.renderer.CtaRenderer;
import com.raldador.templatesdk.support.ThemeColor;

public class NormalCallToActionButton extends FrameLayout {
    public NormalCallToActionButton(Context context, CtaRenderer.CtaElement conf) {
        super(context);
        // background is a field declared below, but field initialisers run before the constructor
        // body, so it already exists here.
        background.setShape(GradientDrawable.RECTANGLE);

        ThemeColor backgroundColor = conf.getBackground();
        if (backgroundColor != null) {
            background.setColor(backgroundColor.resolve());
        }
        setBackground(background);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Vertical centring keeps one line or a pair of lines in the middle of the button's
        // height.
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        if (conf.getContent() != null) {
            TextView children = new TextView(context);
            // The full width lets CENTER_HORIZONTAL
            // center the text in the row.
            children.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            children.setText(conf.getContent());
            children.setTextSize(conf.getTextSize());
            ThemeColor textColor = conf.getTextColor();
            if (textColor != null) {
                children.setTextColor(textColor.resolve());
            }
            children.setGravity(Gravity.CENTER_HORIZONTAL);
            linearLayout.addView(children);
        }

        if (conf.getContent2() != null) {
            TextView children = new TextView(context);
            children.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            children.setText(conf.getContent2());
            children.setTextSize(conf.getTextSize2());
            if (conf.getTextColor2() != null) {
                children.setTextColor(conf.getTextColor2().resolve());
            }
            children.setGravity(Gravity.CENTER_HORIZONTAL);
            linearLayout.addView(children);
        }

        addView(linearLayout);
    }

    public final GradientDrawable background = new GradientDrawable();

    /**
     * Changes the shared background drawable, so the button's fill takes the new corners.
     */
    public void setCornerRadius(float radius) {
        background.setCornerRadius(radius);
    }
}
