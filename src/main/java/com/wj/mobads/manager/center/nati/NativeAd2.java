package com.wj.mobads.manager.center.nati;

import com.wj.mobads.manager.itf.NativeAdapter;

/**
 * 描述：信息流广告回调
 */
public interface NativeAd2 extends NativeAdapter {
}
