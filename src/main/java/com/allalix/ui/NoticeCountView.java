/*
 * A badge view with two indicators: a dot (circleTextView) shown whenever any tracked notice type
 * has a positive count, and a number label (countTextView) set directly. updateNoticeCount stores
 * counts per type in noticeCounts and recomputes the dot from all of them through hasAnyNotice,
 * while setSchoolNoticeCount drives the number label alone and does not touch the map. initView
 * inflates the layout, applies optional XML backgrounds, padding and text color, then hides both
 * indicators.
 */
package com.allalix.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * 带消息提醒的控件
 */

public class NoticeCountView extends RelativeLayout {
    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_SCHOOL = 2;

    /**
     * Latest count per notice type; a repeated type replaces the earlier value.
     */
    public Map<Integer, Integer> noticeCounts = new HashMap<>();
    public TextView circleTextView;
    public TextView countTextView;
    public ImageView alertImageView;
    public RelativeLayout rootLayout;

    public NoticeCountView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public NoticeCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public NoticeCountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    public final void initView(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater.from(context).inflate(R.layout.yx_notice_count_view, this, true);

        circleTextView = findViewById(R.id.tv_notice_circle);
        countTextView = findViewById(R.id.tv_notice_count);
        alertImageView = findViewById(R.id.iv_notice);
        rootLayout = findViewById(R.id.root);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NoticeCountView, defStyle, 0);
        if (a.hasValue(R.styleable.NoticeCountView_noticeCountViewBg)) {
            Drawable bg = a.getDrawable(R.styleable.NoticeCountView_noticeCountViewBg);
            countTextView.setBackgroundDrawable(bg);
        }
        if(a.hasValue(R.styleable.NoticeCountView_noticeCircleViewBg)){
            Drawable bg = a.getDrawable(R.styleable.NoticeCountView_noticeCircleViewBg);
            circleTextView.setBackgroundDrawable(bg);
        }
        if(a.hasValue(R.styleable.NoticeCountView_noticeAlertBg)){
            Drawable bg = a.getDrawable(R.styleable.NoticeCountView_noticeAlertBg);
            alertImageView.setImageDrawable(bg);
        }
        // Padding is applied only when the right value is set; the left value then defaults to 0,
        // and top and bottom are always 0.
        if (a.hasValue(R.styleable.NoticeCountView_noticePaddingRight)) {
            int rightPadding = (int) a.getDimension(R.styleable.NoticeCountView_noticePaddingRight, 0);
            int leftPadding = (int) a.getDimension(R.styleable.NoticeCountView_noticePaddingLeft, 0);
            rootLayout.setPadding(leftPadding, 0, rightPadding, 0);
        }
        // Without a text color attribute the count label falls back to black.
        ColorStateList colors = a.getColorStateList(R.styleable.NoticeCountView_noticeCountTextColor);
        if (colors == null) {
            colors = ColorStateList.valueOf(Color.BLACK);
        }
        countTextView.setTextColor(colors);

        a.recycle();
        // Both indicators start hidden, since a count of 0 sets each of them to GONE.
        setCircleNoticeCount(0);
        setSchoolNoticeCount(0);
    }

    /**
     * True as soon as one entry is above 0; an empty map, or counts that are all 0 or below, give
     * false.
     */
    public final boolean hasAnyNotice() {
        for (Map.Entry<Integer, Integer> entry : noticeCounts.entrySet()) {
            if (entry.getValue() > 0) {
                return true;
            }
        }
        return false;
    }

    //圆圈的消息提醒
    private void setCircleNoticeCount(int count) {
        circleTextView.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    //数字消息提醒
    public final void setSchoolNoticeCount(int count) {
        // Counts of 0 or less hide the label; above 99 it reads "99+", so 150 shows "99+" and 42
        // shows "42".
        countTextView.setVisibility(count > 0 ? VISIBLE : GONE);
        countTextView.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    public void updateNoticeCount(int type, int value) {
        noticeCounts.put(type, value);
        // Example: after updateNoticeCount(TYPE_CIRCLE, 3) and then updateNoticeCount(TYPE_SCHOOL,
        // 0), the dot stays visible because one entry is still positive.
        circleTextView.setVisibility(hasAnyNotice() ? VISIBLE : GONE);
    }

    public void setAlertViewIcon(@DrawableRes int pic){
        alertImageView.setImageResource(pic);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CIRCLE_TYPE {

    }

}
