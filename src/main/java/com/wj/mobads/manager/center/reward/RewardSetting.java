package com.wj.mobads.manager.center.reward;

import com.wj.mobads.manager.itf.BaseAdapter2;

/**
 * 描述：激励视频广告参数 (what this format's adapters ask of their controller; the format's controller is not in the build yet)
 */
public interface RewardSetting extends BaseAdapter2 {
}
