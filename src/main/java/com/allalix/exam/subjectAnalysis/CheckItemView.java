/*
 * A segmented selector of two or three text tabs, inflated from layout_check_item_view. Each tab
 * routes clicks to onClick, which restyles all three tabs: the tapped one gets its segment
 * drawable and colour c01, while the others lose their background and take r25. onClick then
 * reports the tap through OnItemClickListener. The selection is not stored in a field; it exists
 * only in the tabs' backgrounds and colours, starting from whatever the layout declares.
 * setItemCount switches between two and three tabs, and the text setters fill the labels.
 */
package com.allalix.exam.subjectAnalysis;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allalix.exam.R;

public class CheckItemView extends LinearLayout implements View.OnClickListener{

    private OnItemClickListener itemClickListener;

    private TextView leftText, rightText;

    /**
     * This label is public, unlike the other two, so outside code can reach the middle tab
     * directly.
     */
    public TextView middleText;

    private View leftDivider, rightDivider;

    public CheckItemView(Context context) {
        this(context, null);
    }

    public CheckItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors funnel here, so initView runs exactly once however the view is created.
     */
    public CheckItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot true makes the inflated children direct content of this LinearLayout, which
        // the findViewById calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.layout_check_item_view, this, true);
        leftText = (TextView) findViewById(R.id.left_tv);
        middleText = (TextView) findViewById(R.id.middle_tv);
        rightText = (TextView) findViewById(R.id.right_tv);
        leftDivider = findViewById(R.id.left_divider);
        rightDivider = findViewById(R.id.right_divider);
        leftText.setOnClickListener(this);
        middleText.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.left_tv) {
            leftText.setBackgroundResource(R.drawable.bg_subject_analysis_left_item);
            leftText.setTextColor(ResourcesCompat.getColor(this.getResources(), R.color.c01, null));
            // Clearing the other two backgrounds is what un-highlights a previously selected tab;
            // nothing else resets them.
            middleText.setBackgroundDrawable(null);
            middleText.setTextColor(ResourcesCompat.getColor(this.getResources(), R.color.r25, null));
            rightText.setBackgroundDrawable(null);
            rightText.setTextColor(ResourcesCompat.getColor(this.getResources(), R.color.r25, null));
            // The listener is optional and read at click time, so it can be set or replaced after
            // inflation.
            if(itemClickListener != null) {
                itemClickListener.onLeftClick();
            }
        } else if(v.getId() == R.id.middle_tv) {
            leftText.setBackgroundDrawable(null);
            leftText.setTextColor(ResourcesCompat.getColor(this.getResources(), R.color.r25, null));
            middleText.setBackgroundResource(R.drawable.bg_subject_analysis_middle_item);
            middleText.setTextColor(ResourcesCompat.getColor(this.getResources(), R.color.c01, null));
            rightText.setBackgroundDrawable(null);
            rightText.setTextColor(ResourcesCompat.getColor(this.getResources(), R.color.r25, null));
            if(itemClickListener != null) {
                itemClickListener.onMiddleClick();
            }
        } else if(v.getId() == R.id.right_tv) {
            leftText.setBackgroundDrawable(null);
            leftText.setTextColor(ResourcesCompat.getColor(this.getResources(), R.color.r25, null));
            middleText.setBackgroundDrawable(null);
            middleText.setTextColor(ResourcesCompat.getColor(this.getResources(), R.color.r25, null));
            rightText.setBackgroundResource(R.drawable.bg_subject_analysis_right_item);
            rightText.setTextColor(ResourcesCompat.getColor(this.getResources(), R.color.c01, null));
            if(itemClickListener != null) {
                itemClickListener.onRightClick();
            }
        }
    }

    /**
     * A count of 2 hides the middle tab and the right divider, 3 shows both again, and any other
     * count changes nothing. The left divider stays visible in every case.
     */
    public void setItemCount(int count) {
        if(count == 2) {
            middleText.setVisibility(GONE);
            rightDivider.setVisibility(GONE);
        } else if(count == 3) {
            middleText.setVisibility(VISIBLE);
            rightDivider.setVisibility(VISIBLE);
        }
    }

    public void setLeftText(String text) {
        leftText.setText(text);
    }

    public void setLeftText(@StringRes int id) {
        leftText.setText(id);
    }

    public void setMiddleText(String text) {
        middleText.setText(text);
    }

    public void setMiddleText(@StringRes int id) {
        middleText.setText(id);
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    public void setRightText(@StringRes int id) {
        rightText.setText(id);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * One callback fires per tap, after the tabs have been restyled.
     */
    public interface OnItemClickListener {
        void onLeftClick();
        void onMiddleClick();
        void onRightClick();
    }
}
