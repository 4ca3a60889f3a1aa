/*
 * Fills the activity's injected fields: inject looks up a SerializationService and a
 * ConsumeActivityApi through the ARouter singleton, then stores the latter in mConsumeActivityApi
 * on the target.
 */
package com.allalix.exam.scoreSimulation;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.api.exam.ConsumeActivityApi;

public class SimulateScoreActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if inject is handed any other type.
    SimulateScoreActivity substitute = (SimulateScoreActivity)target;
    substitute.mConsumeActivityApi = ARouter.getInstance().navigation(ConsumeActivityApi.class);
  }
}
