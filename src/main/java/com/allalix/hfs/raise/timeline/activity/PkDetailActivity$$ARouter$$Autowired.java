/*
 * Fills a PkDetailActivity's injected field: the consume-activity API is looked up through ARouter
 * by its interface.
 */
package com.allalix.hfs.raise.timeline.activity;

import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.api.exam.ConsumeActivityApi;

public class PkDetailActivity$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    // The cast throws if the target is not a PkDetailActivity.
    PkDetailActivity substitute = (PkDetailActivity)target;
    substitute.mConsumeActivityApi = ARouter.getInstance().navigation(ConsumeActivityApi.class);
  }
}
