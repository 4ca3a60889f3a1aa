/*
 * A small notice badge built from a dot image and a number label. The showNoticeCount attribute
 * sets only the label's starting visibility, with the text "0"; after that, setNoticeCount stores
 * the count and shows the label for any positive value and hides it otherwise, whatever that
 * attribute said. No code here changes the dot's visibility.
 */
package com.allalix.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 消息提醒
 * 点或者数字
 */

public class NoticeRedView extends FrameLayout{



    public ImageView circleImageView;
    public TextView countTextView;
    public int noticeCount;


    public NoticeRedView(@NonNull Context context) {
        this(context,null);
    }

    public NoticeRedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public NoticeRedView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    public final void initView(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflate with attach set to true returns this, so both lookups below search the same
        // tree.
        View viewRoot = inflater.inflate(R.layout.yx_notice_red_view, this, true);
        circleImageView  = (ImageView) viewRoot.findViewById(R.id.notice_circle_iv);
        countTextView = (TextView) findViewById(R.id.notice_count_tv);

        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.NoticeRedView, defStyle, 0);
        boolean showNoticeCount = a.getBoolean(R.styleable.NoticeRedView_showNoticeCount, false);
        if(showNoticeCount){
            countTextView.setVisibility(VISIBLE);
        }else{
            countTextView.setVisibility(GONE);
        }
        countTextView.setText("0");
        a.recycle();
    }


    public int getNoticeCount() {
        return noticeCount;
    }

    public void setNoticeCount(int noticeCount) {
        this.noticeCount = noticeCount;
        // Example: 5 shows "5"; 0 or a negative value hides the label, though its text is still
        // updated.
        countTextView.setVisibility(noticeCount > 0 ? VISIBLE : GONE);
        countTextView.setText(String.valueOf(noticeCount));
    }



}
