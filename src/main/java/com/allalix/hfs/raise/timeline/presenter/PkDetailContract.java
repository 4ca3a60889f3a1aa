/*
 * Declares what the PK detail screen receives: the detail result and the join result, each passed
 * whole so the view reads success and data itself.
 */
package com.allalix.hfs.raise.timeline.presenter;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.raise.entity.pk.JoinPk;
import com.allalix.yxrequest.raise.entity.pk.PkList;

/**
 * A PK's detail and joining it.
 */
public interface PkDetailContract {
    interface View extends BaseView {
        void showPkDetail(YxHttpResult<PkList.DetailsBean> result);

        void onJoinPkResult(YxHttpResult<JoinPk> result);
    }
}
