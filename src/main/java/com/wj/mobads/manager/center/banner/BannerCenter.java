package com.wj.mobads.manager.center.banner;

import com.wj.mobads.manager.itf.BaseAdapter2;

/**
 * 描述：横幅广告参数 (what this format's adapters ask of their controller, BannerController)
 */
public interface BannerCenter extends BaseAdapter2 {
}
