/*
 * Fills KnowledgeDetailActivity's mConsumeActivityApi with the ConsumeActivityApi provider that
 * ARouter finds. target is cast to that activity, so any other object throws ClassCastException.
 */
package com.allalix.hfs.raise.practice.activity;

import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.api.exam.ConsumeActivityApi;

public class KnowledgeDetailActivity$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    KnowledgeDetailActivity substitute = (KnowledgeDetailActivity)target;
    substitute.mConsumeActivityApi = ARouter.getInstance().navigation(ConsumeActivityApi.class);
  }
}
