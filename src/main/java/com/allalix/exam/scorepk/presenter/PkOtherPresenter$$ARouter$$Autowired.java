/*
 * Fills PkOtherPresenter's @Autowired ConsumeActivityApi field by asking ARouter for that type.
 * The field is package-private, so this class in the same package can assign it directly.
 */
package com.allalix.exam.scorepk.presenter;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.api.exam.ConsumeActivityApi;

public class PkOtherPresenter$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PkOtherPresenter substitute = (PkOtherPresenter)target;
    substitute.mConsumeActivityApi = ARouter.getInstance().navigation(ConsumeActivityApi.class);
  }
}
