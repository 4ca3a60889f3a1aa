/*
 * Declares the contract for a paper overview screen: a presenter fetches one page by size and
 * offset, and its view gets the overview or the failed HTTP result.
 */
package com.allalix.hfs.knowledge.raisebook.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.tikuApi.entity.RaiseBookOverView;

public interface RaiseBookContract {

    interface RaiseBookBasePresenter  {

        void fetchPapers(int pageSize, int offset);

    }

    interface RaiseBookView extends BaseView {

        void showExamPapers(RaiseBookOverView overView);

        void showLoadError(YxHttpResult httpResult);

    }

}
