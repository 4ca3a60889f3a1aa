/*
 * Puts an inflated two-item layout in a focusable PopupWindow. Callers register one shared click
 * listener and tell the items apart by the Integer tag on each, then call show to drop the menu
 * below an anchor.
 */
package com.allalix.exam.error.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.allalix.exam.R;

/**
 * 错题详情标题栏右上角的模式菜单：练习模式（tag 1）和复习模式（tag 2）
 */
public class RightCornerPopMenu extends PopupWindow {

    private final View practiceItem;
    private final View reviewItem;

    public RightCornerPopMenu(Context context) {
        // The final true makes the popup focusable; together with setOutsideTouchable below, a
        // touch outside the menu closes it.
        super(LayoutInflater.from(context).inflate(R.layout.error_mode_pop_menu, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        practiceItem = getContentView().findViewById(R.id.tv_mode_practice);
        reviewItem = getContentView().findViewById(R.id.tv_mode_review);
        practiceItem.setTag(1);
        reviewItem.setTag(2);
        setOutsideTouchable(true);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        practiceItem.setOnClickListener(listener);
        reviewItem.setOnClickListener(listener);
    }

    /**
     * 显示在 anchor 的右下方
     */
    public void show(View anchor) {
        showAsDropDown(anchor, 0, 0, Gravity.RIGHT);
    }
}
