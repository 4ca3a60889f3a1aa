/*
 * Shows a pull-to-refresh header for SmartRefreshLayout built from an inflated layout that holds
 * one image. Pulling down shows a static image. onStartAnimator swaps in an animated resource
 * through GlideUtil. onFinish resets the image and hides the header until the state returns to
 * None. onMeasure chooses the vertical padding from the height spec.
 */
package com.allalix.hfs.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;
import com.allalix.hfs.R;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.GlideUtil;

/**
 * 首页下拉刷新的header
 */
@SuppressLint("RestrictedApi")
public class HomePageHeader extends InternalAbstract implements RefreshHeader {

    public Context mContext;
    /**
     * Both paddings are replaced in initView with 10 dp from CommonUtils.dipToPx, so the 20 here
     * never reaches onMeasure.
     */
    public int padding_top = 20;
    public int padding_bottom = 20;
    /**
     * Returned by onFinish as the delay before the header closes; it stays 0.
     */
    public int offset = 0;
    public ImageView refreshImage;
    public ViewGroup group;

    public HomePageHeader(Context context) {
        this(context, null);
    }

    public HomePageHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomePageHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        super.onInitialized(kernel, height, maxDragHeight);
    }

    public final void initView(Context context) {
        mContext = context;
        padding_top = CommonUtils.dipToPx(mContext, 10.0F);
        padding_bottom = CommonUtils.dipToPx(mContext, 10.0F);
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns the root, so group is this header itself and
        // hiding it hides the whole header.
        group = (ViewGroup) mLayoutInflater.inflate(R.layout.layout_custom_refresh_header, this, true);
        refreshImage = group.findViewById(R.id.refreshIv);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // Reset to the static image so the next pull does not begin on the animated one.
        refreshImage.setImageResource(R.drawable.home_img_sx_default);
        group.setVisibility(View.GONE);
        return offset; // 延迟停止
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Only None and PullDownToRefresh are handled; None shows the header again after onFinish
        // hid it, and other states leave it as it is.
        switch (newState) {
            case None:
                group.setVisibility(View.VISIBLE);
                break;
            case PullDownToRefresh:
                refreshImage.setImageResource(R.drawable.home_img_sx_default);
                group.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // An exact height spec means the layout fixes the size, so vertical padding is dropped;
        // otherwise 10 dp above and below add to the wrapped height.
        if (mode == MeasureSpec.EXACTLY) {
            setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
        } else {
            setPadding(getPaddingLeft(), padding_top, getPaddingRight(), padding_bottom);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        super.onStartAnimator(refreshLayout, height, maxDragHeight);
        // An IllegalArgumentException from the load is printed and swallowed, so the refresh goes
        // on showing the static image.
        try {
            GlideUtil.loadResource(mContext, R.drawable.home_img_sx, refreshImage);
        } catch (IllegalArgumentException ie) {
            ie.printStackTrace();
        }

    }
}
