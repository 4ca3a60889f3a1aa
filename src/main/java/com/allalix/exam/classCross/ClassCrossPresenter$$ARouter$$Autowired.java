/*
 * Fills the autowired field of a ClassCrossPresenter. inject asks ARouter for the
 * ConsumeActivityApi service and assigns it to mConsumeActivityApi. The presenter triggers this
 * through ARouter.inject in its constructor.
 */
package com.allalix.exam.classCross;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.api.exam.ConsumeActivityApi;

public class ClassCrossPresenter$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ClassCrossPresenter substitute = (ClassCrossPresenter)target;
    substitute.mConsumeActivityApi = ARouter.getInstance().navigation(ConsumeActivityApi.class);
  }
}
