/*
 * Declares the callback of starting a PK: the backend's whole result, success or not, for the view
 * to judge.
 */
package com.allalix.hfs.raise.timeline.presenter;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.raise.entity.pk.GeneratePk;

/**
 * Starting a PK on a knowledge point.
 */
public interface PracticePkOtherContract {
    interface View extends BaseView {
        void onGeneratePk(YxHttpResult<GeneratePk> result);
    }
}
