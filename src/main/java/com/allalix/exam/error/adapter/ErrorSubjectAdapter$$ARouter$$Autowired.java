/*
 * Fills the target's mConsumeActivityApi with the ConsumeActivityApi service found through
 * ARouter; the target must be an ErrorSubjectAdapter, or the cast throws.
 */
package com.allalix.exam.error.adapter;

import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.api.exam.ConsumeActivityApi;

public class ErrorSubjectAdapter$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    ErrorSubjectAdapter substitute = (ErrorSubjectAdapter)target;
    substitute.mConsumeActivityApi = ARouter.getInstance().navigation(ConsumeActivityApi.class);
  }
}
