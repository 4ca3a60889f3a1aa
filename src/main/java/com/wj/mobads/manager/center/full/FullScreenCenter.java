package com.wj.mobads.manager.center.full;

import com.wj.mobads.manager.itf.BaseAdapter2;

/**
 * 描述：全屏视频广告参数 (what this format's adapters ask of their controller; the format's controller is not in the build yet)
 */
public interface FullScreenCenter extends BaseAdapter2 {
}
