/*
 * Sets the fragment's mConsumeActivity to the ConsumeActivityApi provider that ARouter resolves by
 * interface; inject has to run before the fragment reads that field.
 */
package com.allalix.exam.error.fragment;

import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.api.exam.ConsumeActivityApi;

public class ErrorItemDetailPracticeFragment$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    ErrorItemDetailPracticeFragment substitute = (ErrorItemDetailPracticeFragment)target;
    substitute.mConsumeActivity = ARouter.getInstance().navigation(ConsumeActivityApi.class);
  }
}
