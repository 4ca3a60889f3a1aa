package com.wj.mobads.manager.center.nati;

import com.wj.mobads.manager.itf.BaseAdapter2;

/**
 * 描述：模板信息流广告参数 (what this format's adapters ask of their controller; the format's controller is not in the build yet)
 */
public interface NativeCenter extends BaseAdapter2 {
}
