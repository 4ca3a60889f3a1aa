/*
 * Shows a centered horizontal row of small labelled badges, one per subject overview, and lets one
 * badge be highlighted as the current choice. setSubject rebuilds the row and wires each badge's
 * click to the listener with its index. setSubjectChosen recolors the existing badges, and
 * getSubjectName supplies each badge's one-character text. The context stored by the constructor
 * is used to load colors and drawables.
 */
package com.allalix.hfs.raise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.allalix.hfs.raise.R;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.raise.entity.IntelligentSubjectOverView;

import java.util.List;

public class PractiseViewPagerIndicator extends LinearLayout {
    public Context context;

    public OnIndicatorItemListener onItemClickListener;

    public PractiseViewPagerIndicator(Context context) {
        this(context, null);
    }

    public PractiseViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PractiseViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initLayout();
    }

    /**
     * Maps the subject codes 1 through 9 and -10 to fixed one-character labels; any other code
     * gives an empty label, so its badge shows no text.
     */
    public final String getSubjectName(int key) {
        String result;
        switch (key) {
            case 1:
                result = "语";
                break;
            case 2:
                result = "数";
                break;
            case 3:
                result = "英";
                break;
            case 4:
                result = "物";
                break;
            case 5:
                result = "化";
                break;
            case 6:
                result = "生";
                break;
            case 7:
                result = "政";
                break;
            case 8:
                result = "历";
                break;
            case 9:
                result = "地";
                break;
            case -10:
                result = "空";
                break;
            default:
                result = "";
        }
        return result;
    }

    public final void initLayout() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setOnItemClickListener(OnIndicatorItemListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setSubject(List<IntelligentSubjectOverView.SubjectOverView> subjects) {
        // A null or empty list returns before removeAllViews, so the badges from the previous call
        // stay on screen.
        if (subjects == null || subjects.size() == 0) {
            return;
        }

        removeAllViews();
        for (int i = 0; i < subjects.size(); i++) {
            TextView textView = new TextView(getContext());
            LayoutParams lp = new LayoutParams(CommonUtils.dp2px(16), CommonUtils.dp2px(16));
            // Every badge is 16 dp square and all but the first get an 18 dp left gap, so three
            // subjects take 3 × 16 + 2 × 18 = 84 dp.
            if(i!=0){
                lp.leftMargin = CommonUtils.dp2px(18);
            } else {
                lp.leftMargin = 0;
            }
            textView.setLayoutParams(lp);
            //默认都是灰色
            textView.setBackground(ContextCompat.getDrawable(context, R.drawable.shap_practive_indicator_gray ));
            // The loop index is copied into an effectively final local so the click lambda can
            // capture it. The listener is read at click time, so a listener set later still
            // receives clicks.
            int finalI = i;
            textView.setOnClickListener(v -> {
                if(onItemClickListener != null) {
                    onItemClickListener.onItemClick(finalI);
                }
            });

            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(ContextCompat.getColor(context, R.color.c23));
            textView.setTextSize(10);
            textView.setText(getSubjectName(subjects.get(i).getSubject()));
            addView(textView, lp);
        }
    }

    /**
     * Recolors by position only: the badge at index i turns red with color c01 and every other
     * badge turns gray with c23, so an index outside the row, such as -1, leaves all badges gray.
     * It casts every child to TextView because setSubject adds only TextViews.
     */
    public void setSubjectChosen(int i) {
        for (int index = 0; index < getChildCount(); index++) {
            TextView textView = (TextView) getChildAt(index);
            if(index == i) {
                textView.setBackground(ContextCompat.getDrawable(context, R.drawable.shap_practive_indicator_red ));
                textView.setTextColor(ContextCompat.getColor(context, R.color.c01));
            } else {
                textView.setBackground(ContextCompat.getDrawable(context, R.drawable.shap_practive_indicator_gray ));
                textView.setTextColor(ContextCompat.getColor(context, R.color.c23));
            }
        }
    }

    public interface OnIndicatorItemListener {
        void onItemClick(int index);
    }
}
