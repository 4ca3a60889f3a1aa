/*
 * Sets the activity's mConsumeActivityApi to the ConsumeActivityApi provider that ARouter
 * resolves; inject must run before the activity reads that field.
 */
package com.allalix.exam.report;

import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.api.exam.ConsumeActivityApi;

public class ScoreReportActivity$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    ScoreReportActivity substitute = (ScoreReportActivity)target;
    substitute.mConsumeActivityApi = ARouter.getInstance().navigation(ConsumeActivityApi.class);
  }
}
