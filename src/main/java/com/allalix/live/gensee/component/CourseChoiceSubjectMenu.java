/*
 * A drop-down PopupWindow with one fixed-height text row for each subject string, built once in
 * the constructor in list order. A row tap reports its index to the item listener. The caller
 * marks the choice with selectItem, which recolours the rows. Outside taps close the menu.
 */
package com.allalix.live.gensee.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.allalix.live.gensee.R;

import java.util.List;

/**
 * The subject filter under a course list's title bar: one row a subject; the chosen one is marked.
 */
public class CourseChoiceSubjectMenu extends PopupWindow {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final List<String> items;
    private final LinearLayout list;
    private OnItemClickListener onItemClickListener;

    public CourseChoiceSubjectMenu(Context context, List<String> items) {
        super(context);
        this.items = items;
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(ContextCompat.getColor(context, R.color.c01));
        // dp to pixels by density, cut down to a whole number: 16 dp at density 2.75 gives 44 px
        // padding.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        int rowHeight = (int) (44 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            TextView row = new TextView(context);
            row.setText(items.get(i));
            row.setTextSize(15);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, 0, padding, 0);
            row.setTextColor(ContextCompat.getColor(context, R.color.c10));
            // The lambda needs a final copy of the loop index so each row reports its own
            // position.
            final int position = i;
            // Only reports the tap; the row is not marked until the caller calls selectItem.
            row.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, touchable outside and with a background drawable, so outside taps and back
        // dismiss it; ColorDrawable(0) is fully transparent.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public List<String> getItems() {
        return items;
    }

    /**
     * Marks the row at this position as the chosen subject.
     */
    public void selectItem(View view, int position) {
        // Recolours every row: the one at position gets c12 and the rest c10. A position outside
        // the rows, such as -1, leaves all rows plain.
        for (int i = 0; i < list.getChildCount(); i++) {
            ((TextView) list.getChildAt(i)).setTextColor(ContextCompat.getColor(list.getContext(),
                    i == position ? R.color.c12 : R.color.c10));
        }
    }

    public void show(View anchor) {
        // Drops below the anchor, aligned with its left edge.
        showAsDropDown(anchor);
    }
}
