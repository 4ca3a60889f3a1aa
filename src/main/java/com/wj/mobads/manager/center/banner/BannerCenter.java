package com.wj.mobads.manager.center.banner;

import com.wj.mobads.manager.itf.BaseAdapter2;

/**
 * 描述：横幅广告参数 (what this format's adapters ask of their controller; the format's controller is not in the build yet)
 */
public interface BannerCenter extends BaseAdapter2 {
}
