/*
 * Declares a routed ARouter service that starts practice on a paper and module in an int mode,
 * from a BaseView.
 */
package com.allalix.hfs.api.exam;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.allalix.hfs.base.BaseView;

public interface PracticeApi extends IProvider {
    void startPractice(BaseView baseView, String paperId, String modId, int mode);
}
