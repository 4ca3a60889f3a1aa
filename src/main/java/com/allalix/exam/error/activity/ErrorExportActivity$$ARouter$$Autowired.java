/*
 * Fills ErrorExportActivity's mPdfApi by asking the ARouter singleton for a PdfApi service when
 * inject is called, and also looks up a SerializationService that it keeps.
 */
package com.allalix.exam.error.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.api.exam.PdfApi;

public class ErrorExportActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if the target is not an ErrorExportActivity.
    ErrorExportActivity substitute = (ErrorExportActivity)target;
    substitute.mPdfApi = ARouter.getInstance().navigation(PdfApi.class);
  }
}
