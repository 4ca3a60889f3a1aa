/*
 * Builds a drop-down from the rankings_time_choices string array, one inflated TextView per entry
 * in a LinearLayout held by a focusable, content-sized PopupWindow. A click reports the item's
 * position to the choice listener but does not move the selection; the caller marks it with
 * selectItem.
 */
package com.allalix.hfs.credit.rangkings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allalix.hfs.credit.R;

import java.util.Arrays;
import java.util.List;

/**
 * The rankings' time choice under the title: this week's ranking (item 0) or the overall one (item 1).
 */
public class ChoicePopupWindow {

    public interface OnChoiceSelectedListener {
        void onChoiceSelected(View view, int position);
    }

    public interface OnPopupDismissListener {
        void onDismiss();
    }

    public final List<String> items;
    private final PopupWindow popupWindow;
    private final LinearLayout itemsLl;
    private OnChoiceSelectedListener choiceSelectedListener;

    public ChoicePopupWindow(Context context) {
        items = Arrays.asList(context.getResources().getStringArray(R.array.rankings_time_choices));
        itemsLl = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popup_rankings_choice, null);
        for (int i = 0; i < items.size(); i++) {
            TextView itemTv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_rankings_choice, itemsLl, false);
            itemTv.setText(items.get(i));
            // Item 0 starts selected, so the first entry is marked before any choice is made.
            itemTv.setSelected(i == 0);
            // Copied to a final local so the click lambda keeps this item's own position.
            final int position = i;
            itemTv.setOnClickListener(v -> {
                // The listener is read at click time, so it may be set after construction; without
                // one, a click does nothing.
                if (choiceSelectedListener != null) {
                    choiceSelectedListener.onChoiceSelected(v, position);
                }
            });
            itemsLl.addView(itemTv);
        }
        popupWindow = new PopupWindow(itemsLl, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
    }

    public void setOnChoiceSelectedListener(OnChoiceSelectedListener listener) {
        choiceSelectedListener = listener;
    }

    public void setOnPopupDismissListener(OnPopupDismissListener listener) {
        // Replaces any earlier dismiss listener; a null listener throws NullPointerException here
        // because the method reference's receiver is checked at once.
        popupWindow.setOnDismissListener(listener::onDismiss);
    }

    public void showPopup(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public void dismissPopup() {
        popupWindow.dismiss();
    }

    public boolean isPopupShowing() {
        return popupWindow.isShowing();
    }

    /**
     * Marks the chosen item.
     */
    public void selectItem(View view, int position) {
        // Position 1 selects the second entry and clears the first; an out-of-range position
        // clears every entry.
        for (int i = 0; i < itemsLl.getChildCount(); i++) {
            itemsLl.getChildAt(i).setSelected(i == position);
        }
    }
}
