/*
 * Fills the mPdfApi field of RaiseBookQuestionListFragment by asking ARouter for the PdfApi
 * service; ARouter runs inject when the fragment calls ARouter.getInstance().inject(this) in
 * onCreate.
 */
package com.allalix.hfs.knowledge.raisebook.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.api.exam.PdfApi;

public class RaiseBookQuestionListFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be that fragment, or the cast fails.
    RaiseBookQuestionListFragment substitute = (RaiseBookQuestionListFragment)target;
    substitute.mPdfApi = ARouter.getInstance().navigation(PdfApi.class);
  }
}
