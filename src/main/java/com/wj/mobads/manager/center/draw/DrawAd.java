/*
 * Interface exposing the express view width, height and host container on top of BaseAdapter2.
 */
package com.wj.mobads.manager.center.draw;

import android.view.ViewGroup;

import com.wj.mobads.manager.itf.BaseAdapter2;

/**
 * 描述：Draw 信息流广告参数
 */
public interface DrawAd extends BaseAdapter2 {
    int getExpressViewWidth();
    int getExpressViewHeight();
    ViewGroup getContainer();
}
