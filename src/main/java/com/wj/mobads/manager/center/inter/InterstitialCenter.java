package com.wj.mobads.manager.center.inter;

import com.wj.mobads.manager.itf.BaseAdapter2;

/**
 * 描述：插屏广告参数 (what this format's adapters ask of their controller; the format's controller is not in the build yet)
 */
public interface InterstitialCenter extends BaseAdapter2 {
}
