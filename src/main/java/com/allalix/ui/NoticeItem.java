/*
 * A list row with a left label, an arrow, a notice indicator and optional divider lines above or
 * below the content. The indicator is either a red dot or a number: setNoticeCount picks between
 * them from showNoticeCount and the stored count, and setShowNoticeCount re-runs it so switching
 * modes updates the display at once. setTopLine and setBottomLine create, replace or remove a
 * 0.5dp line view added as the first or last child of this vertical layout. initAttributes
 * inflates the layout and binds views before reading XML attributes, because every setter it calls
 * writes to those views.
 */
package com.allalix.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.StringRes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 普通Item样式，底部或顶部可以绘制线
 * 外观尺寸属性：
 * bottomLine 底部线的样式
 * topLine    顶部线的样式
 * isShowNoticeCount 是否显示消息数量
 * noticeCount 消息数量
 * noticeDrawableLeft 左边的图片
 */

public class NoticeItem extends LinearLayout{

    /**
     * Chooses between the number label (true) and the dot (false) when the count is positive.
     */
    public boolean showNoticeCount;
    /**
     * Current line styles; starting at LINE_NONE means a request for LINE_NONE on a fresh item
     * does nothing.
     */
    public int topLine = LINE_NONE;
    public int bottomLine = LINE_NONE;
    /**
     * The line views currently added, or null when the matching style is LINE_NONE.
     */
    public View topLineView, bottomLineView;
    public int noticeCount = 0;

    public View rootView;
    public ImageView arrowImageView;
    public TextView leftTextView;
    public ImageView circleImageView;
    public TextView countTextView;

    public NoticeItem(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public NoticeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public NoticeItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    public final void initAttributes(AttributeSet attrs, int defStyle){
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.c01));
        LayoutInflater.from(getContext()).inflate(R.layout.yx_notice_item, this, true);
        initViews();
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.NoticeItem, defStyle, 0);
        if(a.hasValue(R.styleable.NoticeItem_topLine)){
            // Lines are set only when the attribute is present, so the default LINE_NONE creates
            // no view.
            setTopLine(a.getInt(R.styleable.NoticeItem_topLine, LINE_NONE));
        }
        if(a.hasValue(R.styleable.NoticeItem_bottomLine)){
            setBottomLine(a.getInt(R.styleable.NoticeItem_bottomLine,LINE_NONE));
        }
        // A missing drawable attribute gives 0, which clears the left compound drawable.
        int leftDrawable = a.getResourceId(R.styleable.NoticeItem_noticeDrawableLeft, 0);
        setLeftDrawableResource(leftDrawable);
        boolean showNoticeCount = a.getBoolean(R.styleable.NoticeItem_isShowNoticeCount, false);
        // The count is stored before setShowNoticeCount, which applies it to the indicator views.
        noticeCount = a.getInteger(R.styleable.NoticeItem_noticeCount, 0);
        setShowNoticeCount(showNoticeCount);
        // A missing leftText attribute yields null, leaving the label empty.
        this.leftTextView.setText(a.getText(R.styleable.NoticeItem_leftText));
        if(a.hasValue(R.styleable.NoticeItem_leftTextColor)){
            this.leftTextView.setTextColor(a.getColor(R.styleable.NoticeItem_leftTextColor,
                    this.leftTextView.getCurrentTextColor()));
        }
        if(a.hasValue(R.styleable.NoticeItem_leftTextSize)){
            // getDimension returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid scaling
            // it a second time; for example 16dp at density 2 arrives as 32px.
            this.leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.NoticeItem_leftTextSize,
                    this.leftTextView.getTextSize()));
        }
        a.recycle();
    }

    public final void initViews() {
        rootView  = findViewById(R.id.root);
        arrowImageView = (ImageView) findViewById(R.id.arrowIv);
        leftTextView = (TextView) findViewById(R.id.leftTv);
        circleImageView = (ImageView) findViewById(R.id.notice_circle_iv);
        countTextView = (TextView) findViewById(R.id.notice_count_tv);
    }


    public void setLeftDrawableResource(@DrawableRes int drawable){
        // Places the drawable on the left of the label at its intrinsic size; a resource id of 0
        // means none.
        leftTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
    }

    public void setLeftDrawable(Drawable drawable){
        leftTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setLeftText(CharSequence text){
        leftTextView.setText(text);
    }

    public void setLeftText(@StringRes int txtRes){
        leftTextView.setText(txtRes);
    }

    public CharSequence getLeftText(){
        return leftTextView.getText();
    }

    public TextView getLeftTextView() {
        return leftTextView;
    }

    public int getNoticeCount() {
        return noticeCount;
    }

    private void setDrawableLeftMargin(@DimenRes int margin){
        // The dimension resource is converted to pixels and cut to an int for the gap between
        // drawable and text.
        float m = getResources().getDimension(margin);
        leftTextView.setCompoundDrawablePadding((int)m);
    }

    public void setItemBackgroundColor(@ColorRes int colorRes){
        rootView.setBackgroundColor(getResources().getColor(colorRes));
    }

    /**
     * Three cases: a count above 0 with showNoticeCount shows the number and hides the dot; above
     * 0 without it shows only the dot; 0 or less hides both. The count is stored first in every
     * case, so getNoticeCount reflects it even when nothing is shown.
     */
    public void setNoticeCount(int count){
        noticeCount = count;
        if(count > 0){
            if(showNoticeCount){
                countTextView.setVisibility(VISIBLE);
                countTextView.setText(String.valueOf(count));
                circleImageView.setVisibility(GONE);
            }else{
                circleImageView.setVisibility(VISIBLE);
                countTextView.setVisibility(GONE);
            }
        }else{
            countTextView.setVisibility(GONE);
            circleImageView.setVisibility(GONE);
        }
    }

    public void setShowNoticeCount(boolean showNoticeCount) {
        this.showNoticeCount = showNoticeCount;
        // Re-applies the stored count so the visible indicator switches mode immediately.
        setNoticeCount(getNoticeCount());
    }

    public void setTopLine(@LINE_STYLE int lineStyle){
        // Same style as now: nothing to rebuild.
        if(lineStyle == topLine){
            return;
        }else{
            topLine = lineStyle;
        }
        // The old line is removed only while it is still a child of this item, before a new one is
        // made.
        if(topLineView != null && topLineView.getParent() == this){
            removeView(topLineView);
            topLineView = null;
        }
        if(lineStyle == LINE_NONE){
            return;
        }
        topLineView = new View(getContext());
        // Lines span the full width and are 0.5dp tall; the styles differ only in color and side
        // margins (14dp left, 14dp on both sides, or 48dp left).
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, YxDisplayUtil.dpToPx(getContext(),0.5f));
        // A value outside the listed styles still adds the line, with no background color and no
        // margins.
        switch (lineStyle){
            case LINE_FULL:
                topLineView.setBackgroundColor(getResources().getColor(R.color.c04));
                break;
            case LINE_LEFT_INDENT:
                topLineView.setBackgroundColor(getResources().getColor(R.color.c04));
                params.setMargins(YxDisplayUtil.dpToPx(getContext(),14), 0, 0, 0);
                break;
            case LINE_INSET:
                topLineView.setBackgroundColor(getResources().getColor(R.color.c04));
                params.setMargins(YxDisplayUtil.dpToPx(getContext(),14), 0, YxDisplayUtil.dpToPx(getContext(),14), 0);
                break;
            case LINE_INSET_LIGHT:
                topLineView.setBackgroundColor(getResources().getColor(R.color.r14_20));
                params.setMargins(YxDisplayUtil.dpToPx(getContext(),14), 0, YxDisplayUtil.dpToPx(getContext(),14), 0);
                break;
            case LINE_LEFT_WIDE:
                topLineView.setBackgroundColor(getResources().getColor(R.color.c04));
                params.setMargins(YxDisplayUtil.dpToPx(getContext(),48), 0, 0, 0);
                break;
        }
        // Index 0 keeps the top line above the inflated content.
        addView(topLineView, 0, params);
    }

    public void setBottomLine(@LINE_STYLE int lineStyle){
        if(lineStyle == bottomLine){
            return;
        }else {
            bottomLine = lineStyle;
        }
        if(bottomLineView != null && bottomLineView.getParent() == this){
            removeView(bottomLineView);
            bottomLineView = null;
        }
        if(lineStyle == LINE_NONE){
            return;
        }
        bottomLineView = new View(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, YxDisplayUtil.dpToPx(getContext(),0.5f));
        switch (lineStyle){
            case LINE_FULL:
                bottomLineView.setBackgroundColor(getResources().getColor(R.color.c04));
                break;
            case LINE_LEFT_INDENT:
                bottomLineView.setBackgroundColor(getResources().getColor(R.color.c04));
                params.setMargins(YxDisplayUtil.dpToPx(getContext(),14), 0, 0, 0);
                break;
            case LINE_INSET:
                bottomLineView.setBackgroundColor(getResources().getColor(R.color.c04));
                params.setMargins(YxDisplayUtil.dpToPx(getContext(),14), 0, YxDisplayUtil.dpToPx(getContext(),14), 0);
                break;
            case LINE_INSET_LIGHT:
                bottomLineView.setBackgroundColor(getResources().getColor(R.color.r14_20));
                params.setMargins(YxDisplayUtil.dpToPx(getContext(),14), 0, YxDisplayUtil.dpToPx(getContext(),14), 0);
                break;
            case LINE_LEFT_WIDE:
                bottomLineView.setBackgroundColor(getResources().getColor(R.color.c04));
                // The wide bottom line is indented 53dp, while the wide top line uses 48dp.
                params.setMargins(YxDisplayUtil.dpToPx(getContext(),53), 0, 0, 0);
                break;
        }
        // Added without an index, so it goes after all current children and sits at the bottom.
        addView(bottomLineView, params);
    }







    /**
     * Line style values passed to setTopLine and setBottomLine; the LINE_STYLE annotation below
     * lets lint check calls against this set.
     */
    public final static int LINE_NONE = 0;
    public final static int LINE_FULL = 2;
    public final static int LINE_LEFT_INDENT = 3;
    public final static int LINE_INSET = 4;
    public final static int LINE_INSET_LIGHT = 5;
    public final static int LINE_LEFT_WIDE = 6;

    @IntDef({LINE_NONE, LINE_FULL, LINE_LEFT_INDENT, LINE_INSET, LINE_INSET_LIGHT, LINE_LEFT_WIDE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LINE_STYLE{

    }

}
