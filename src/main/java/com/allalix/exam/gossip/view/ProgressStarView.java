/*
 * A horizontal LinearLayout that rebuilds its children on each setStars call. It shows either a
 * rank label, up to five star icons, or a star with a multiplier label and a count.
 * createStarImage and createLabelView give each child wrap-content size and a 4dp left margin.
 */
package com.allalix.exam.gossip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.allalix.exam.R;
import com.allalix.utils.CommonUtils;

/**
 * 星星View
 */
public class ProgressStarView extends LinearLayout {


    public ProgressStarView(Context context) {
        super(context, null);
    }

    public ProgressStarView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public final ImageView createStarImage() {
        ImageView imageView = new ImageView(getContext());
        LayoutParams marginLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                .WRAP_CONTENT);
        marginLayoutParams.setMargins(CommonUtils.dp2px(4), 0, 0, 0);
        imageView.setLayoutParams(marginLayoutParams);

        imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable
                .exam_icon_star));
        return imageView;
    }

    public final TextView createLabelView() {
        TextView textView = new TextView(getContext());
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.c12));
        textView.setTextSize(13);
        LayoutParams marginLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                .WRAP_CONTENT);
        marginLayoutParams.setMargins(CommonUtils.dp2px(4), 0, 0, 0);
        textView.setLayoutParams(marginLayoutParams);
        return textView;
    }

    public void setStars(int stars, boolean isRank) {
        // removeAllViews runs first, so each call fully replaces what the previous call showed.
        removeAllViews();
        // In rank mode the number is shown as text followed by "位", with no star icons. There is
        // no check on the value, so zero or negative numbers are shown as they are.
        if (isRank) {
            TextView textView = createLabelView();
            textView.setText(stars + "位");
            addView(textView);
        } else {
            // Outside rank mode, a count of zero or below leaves the view empty, and returning
            // here skips postInvalidate.
            if (stars <= 0) {
                return;
            }
            // Counts from 1 to 5 draw that many star icons; for example, 3 gives three stars side
            // by side.
            if (stars <= 5) {
                for (int i = 1; i <= stars; i++) {
                    ImageView imageView = createStarImage();
                    addView(imageView);
                }
            } else {
                TextView textView = createLabelView();
                textView.setText(stars + "");

                TextView multiTv = createLabelView();
                multiTv.setText("\u00d7\ufe0f");

                // Above five, the children are added in the order star, multiplier label, count.
                // For example, 7 shows one star, the multiplier label and "7".
                ImageView imageView = createStarImage();
                addView(imageView);
                addView(multiTv);
                addView(textView);
            }

        }
        postInvalidate();
    }
}
