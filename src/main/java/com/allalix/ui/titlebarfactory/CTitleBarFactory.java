/*
 * Builds a title bar whose right side is either a single text button or a container holding an
 * icon and a text, chosen by type. During build, initViews binds all four views and wires three
 * separate click callbacks. It shows the button for C_1 and unlisted types, and the container for
 * C_2. The text and icon setters then check which one is visible and write to it, so they must run
 * after build.
 */
package com.allalix.ui.titlebarfactory;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allalix.ui.R;

/**
 * 右侧 LinearLayout(可跳转) or TextView
 * C_2 时, 右侧内容为icon 和 text
 */

public class CTitleBarFactory extends TitleBarFactory {
    public LinearLayout rightContainer;
    public TextView rightButton;
    public ImageView rightIcon;
    public TextView rightText;

    public CTitleBarFactory setRightIconResource(int res) {
        // With C_2 the button is gone, so the icon goes to rightIcon in the container. Otherwise
        // it is drawn at the button's left side at the drawable's own size.
        if (rightButton.getVisibility() == View.VISIBLE) {
            rightButton.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(res), null, null, null);
        } else {
            rightIcon.setImageResource(res);
        }
        return this;
    }

    public CTitleBarFactory setRightText(String string) {
        if (rightButton.getVisibility() == View.VISIBLE) {
            rightButton.setText(string);
        } else {
            rightText.setText(string);
        }
        return this;
    }

    /**
     * Always colors rightText in the container, even for types that show the button instead.
     */
    public CTitleBarFactory setRightTextColor(int color) {
        rightText.setTextColor(color);
        return this;
    }

    @Override
    public View createRightView() {
        return super.inflateLayout(R.layout.view_titlebar_right_type_c);
    }

    @Override
    public void initViews(View rightView) {
        rightButton = (TextView) rightView.findViewById(R.id.yx_btn_right_c);
        rightIcon = (ImageView) rightView.findViewById(R.id.yx_btn_right_icon);
        rightText = (TextView) rightView.findViewById(R.id.yx_btn_right_text);
        rightContainer = (LinearLayout) rightView.findViewById(R.id.yx_btn_right_container);
        // Each of the three views reports its own callback: the button onRightClick, the icon
        // onRightIconClick and the text onRightTextClick.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getClickListener() != null) getClickListener().onRightClick();
            }
        });
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getClickListener() != null) getClickListener().onRightIconClick();
            }
        });
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getClickListener() != null) getClickListener().onRightTextClick();
            }
        });
        switch (getType()) {
            case C_1:
                rightButton.setVisibility(View.VISIBLE);
                rightContainer.setVisibility(View.GONE);
                applyColor(TitleBarColor.WHITE);
                break;

            case C_2:
                rightButton.setVisibility(View.GONE);
                rightContainer.setVisibility(View.VISIBLE);
                applyColor(TitleBarColor.RED);
                break;
            default:
                rightButton.setVisibility(View.VISIBLE);
                rightContainer.setVisibility(View.GONE);
                applyColor(TitleBarColor.WHITE);
                break;
        }
    }
}
