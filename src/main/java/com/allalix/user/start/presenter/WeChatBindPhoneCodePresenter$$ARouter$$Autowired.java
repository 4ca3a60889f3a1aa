/*
 * Fills a WeChatBindPhoneCodePresenter's mFudaoLoginApi field with the FudaoLoginApi service that
 * ARouter resolves by interface. inject must run before the presenter uses that field.
 */
package com.allalix.user.start.presenter;

import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.api.FudaoLoginApi;

public class WeChatBindPhoneCodePresenter$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    WeChatBindPhoneCodePresenter substitute = (WeChatBindPhoneCodePresenter)target;
    substitute.mFudaoLoginApi = ARouter.getInstance().navigation(FudaoLoginApi.class);
  }
}
